/*
 * Shows the current user's groups in a pull-to-refresh list that loads twenty groups per page.
 * initViews binds the view, registers five broadcast actions and fills the adapter from the cached
 * group list if there is one, then always requests page 0. The getData listener then either
 * replaces or appends the adapter data and sets which pull directions are allowed. A Boolean tag
 * on mPtrView records whether content is already on screen, which decides between the full-page
 * loading or retry view and simply ending the pull animation. The add menu opens a dialog whose
 * result comes back as a broadcast, and onReceive uses it to start groupCreate or groupJoin.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.MenuImg;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.data.enums.EDirection;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.GroupListAdapter;
import com.weldevo.specialprint.ui.dialog.GroupListDialog;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the list's refresh listener in initViews, so pull-down reloads page 0 and pull-up
 * asks for the page after mPage.
 */
public class GroupActivity extends BaseTopActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
  @Bind(R.id.list)
  PullToRefreshListView mPtrView;
  private GroupListAdapter mAdapter;
  /**
   * Kept so the dialog broadcast in onReceive can dismiss it; stays null until the add menu is
   * first tapped.
   */
  private GroupListDialog mDialog;
  /**
   * Index of the last page loaded into the adapter; reset to 0 on refresh and advanced only when a
   * load-more page returns at least one group.
   */
  private int mPage = 0;
  /**
   * Values of the "type" extra in the dialog broadcast; any value other than GROUP_CREATE is
   * handled as a join.
   */
  public static final int GROUP_CREATE = 100;
  public static final int GROUP_JOIN = 101;

  @Override
  protected void initSystemBar() {

  }

  @Override
  protected void initTop() {
    setTitle(R.string.group_list_title);
    setNavigation(R.drawable.common_ic_left_nav);
    MenuImg txt =
        new MenuImg.MenuImgBuilder(this).setIcon(R.drawable.group_ic_add)
            .setListener(new MenuItem.OnMenuItemClickListener() {

              @Override
              public boolean onMenuItemClick(MenuItem item) {
                // Each tap creates a new dialog and overwrites the stored reference; its result
                // arrives through the GROUP_DIALOG_CANCLE_ACTION broadcast, not through a callback
                // here.
                mDialog = new GroupListDialog();
                mDialog.show(getSupportFragmentManager(), GroupListDialog.class.getName());
                return false;
              }
            }).build();
    addMenu(txt);
  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.fragment_group);
  }

  @Override
  protected void initViews() {
    // Must run before mPtrView is used below, because binding is what assigns that field.
    ButterKnife.bind(this);

    // Each action registered here has a matching branch in onReceive.
    registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DIALOG_CANCLE_ACTION");
    registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION");
    registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_AVATAR_MODIFY_ACTION");
    registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DISMISS_ACTION");
    registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_MEMBER_DELETE_ACTION");


    mPtrView.setOnRefreshListener(this);
    // Pulling stays off until data is known; the cache check below or a completed load turns it
    // on.
    mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
    mAdapter = new GroupListAdapter(this);
    mPtrView.setAdapter(mAdapter);
    List<Group> datas = null;
    // The cached list for the current user lets groups appear before the network answers.
    PageResult<Group> pageResult =
        (PageResult<Group>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.GroupListCache.class,
            OuerApplication.mUser.getUserId()).getData();
    if (pageResult != null) {
      datas = pageResult.getList();
    }

    if (UtilList.isNotEmpty(datas)) {
      // The tag marks that content is on screen, so later loads end the pull animation instead of
      // showing the full loading or retry view.
      mPtrView.setTag(true);
      // A page shorter than the page size of 20 means there is nothing more to load: for example,
      // 12 cached groups allow only pull-down, while 20 also allow pull-up.
      if (UtilList.getCount(datas) < 20) {
        mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      } else {
        mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
      }
      mAdapter.setList(datas);
    } else {
      mPtrView.setTag(false);
      // Retry is wired only when nothing is shown, since only then does a failure show the retry
      // view.
      setOnRetryListener(new BaseUIActivity.OnRetryListener() {

        @Override
        public void onRetry() {
          getData(0, 1);
        }
      });
    }
    // The refresh runs in both branches, so cached data is replaced by the server's list.
    getData(0, 1);
  }

  @Override
  protected void onReceive(Intent intent) {
    super.onReceive(intent);
    String action = intent.getAction();
    if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DIALOG_CANCLE_ACTION".equals(action)) {
      // If the type extra is missing, it defaults to create; the "code" extra is passed as the
      // argument to groupCreate or groupJoin.
      int type = intent.getIntExtra("type", GROUP_CREATE);
      String name = intent.getStringExtra("code");
      if (mDialog != null) {
        mDialog.dismiss();
      }
      if (type == GROUP_CREATE) {
        groupCreate(name);
      } else {
        groupJoin(name);
      }
    } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION".equals(action)) {
      // Updates the matching group in place by id and redraws; an id not present in the adapter
      // changes nothing.
      Group newGroup = (Group) intent.getSerializableExtra("group");
      List<Group> groups = mAdapter.getData();
      if (UtilList.isNotEmpty(groups)) {
        for (Group group : groups) {
          if (group.getId().equals(newGroup.getId())) {
            group.setName(newGroup.getName());
            mAdapter.notifyDataSetChanged();
            break;
          }
        }
      }
    } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_AVATAR_MODIFY_ACTION".equals(action)) {
      Group newGroup = (Group) intent.getSerializableExtra("group");
      List<Group> groups = mAdapter.getData();
      if (UtilList.isNotEmpty(groups)) {
        for (Group group : groups) {
          if (group.getId().equals(newGroup.getId())) {
            group.setAvatarUrl(newGroup.getAvatarUrl());
            mAdapter.notifyDataSetChanged();
            break;
          }
        }
      }
    } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DISMISS_ACTION".equals(action)) {
      // Finds the group by id first, then removes it after the loop, so the list is not changed
      // while it is being iterated.
      Group newGroup = (Group) intent.getSerializableExtra("group");
      List<Group> groups = mAdapter.getData();
      if (UtilList.isNotEmpty(groups)) {
        Group dismissGroup = null;
        for (Group group : groups) {
          if (group.getId().equals(newGroup.getId())) {
            dismissGroup = group;
            break;
          }
        }

        if (dismissGroup != null) {
          groups.remove(dismissGroup);
          // When the last group is removed, pulling is turned off and the empty view is shown,
          // just as when a refresh returns no groups.
          if (mAdapter.getCount() == 0) {
            mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
            setEmpty(true);
            setEmptyAppearance(R.string.group_list_empty, R.drawable.common_ic_empty);
            mAdapter.notifyDataSetChanged();
          } else {
            mAdapter.notifyDataSetChanged();
          }
        }
      }
    } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_MEMBER_DELETE_ACTION".equals(action)) {
      // Lowers the member count of the group with this id by the number of removed member ids; for
      // example, 8 members and 3 ids leave 5.
      String id = intent.getStringExtra("id");
      ArrayList<String> ids = intent.getStringArrayListExtra("ids");

      List<Group> groups = mAdapter.getData();
      for (Group group : groups) {
        if (group.getId().equals(id)) {
          group.setMemberCnt(group.getMemberCnt() - ids.size());
        }
      }
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    getData(0, 1);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // Requests the page after the last one loaded; mPage itself advances only once that page
    // returns groups.
    getData(mPage + 1, 2);
  }

  /**
   * Requests one page of 20 groups; in onComplete, direction decides whether the result replaces
   * the list (EDirection.REFRESH) or is appended to it. The returned future is passed to
   * attachDestroyFutures.
   */
  private void getData(int page, final int direction) {
    AgnettyFuture future =
        OuerApplication.mOuerFuture.groupList(page, 20, new OuerFutureListener(this) {

              @Override
              public void onStart(AgnettyResult result) {
                // Shows full-screen loading only when nothing is displayed yet; otherwise the pull
                // animation already shows progress.
                boolean flag = (Boolean) mPtrView.getTag();
                if (!flag) {
                  setLoading(true);
                }
              }

              @Override
              public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // The first success flips the tag to true, so from then on failures leave the
                // current list in place and only stop the pull animation.
                boolean flag = (Boolean) mPtrView.getTag();
                if (!flag) {
                  mPtrView.setTag(true);
                  setLoading(false);
                } else {
                  mPtrView.onRefreshComplete();
                }
                PageResult<Group> pageResult = (PageResult<Group>) result.getAttach();
                if (pageResult != null) {
                  List<Group> datas = pageResult.getList();
                  // A refresh resets mPage and replaces the data; an empty result clears the
                  // adapter, disables pulling and shows the empty view.
                  if (direction == EDirection.REFRESH) {
                    mPage = 0;
                    if (UtilList.isEmpty(datas)) {
                      mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                      mAdapter.clearAll();
                      setEmpty(true);
                      setEmptyAppearance(R.string.group_list_empty, R.drawable.common_ic_empty);
                    } else {
                      if (UtilList.getCount(datas) < 20) {
                        mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                      } else {
                        mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
                      }
                      setEmpty(false);
                      mAdapter.setList(datas);
                    }
                  } else {
                    // Load-more example with mPage at 2: a full page of 20 makes mPage 3 and keeps
                    // pull-up; 7 groups make mPage 3 and turn pull-up off; 0 groups leave mPage at
                    // 2 and turn pull-up off.
                    int count = UtilList.getCount(datas);
                    if (count != 0) {
                      mPage++;
                    }
                    if (count < 20) {
                      mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    mAdapter.addList(datas);
                  }
                }
              }

              @Override
              public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                boolean flag = (Boolean) mPtrView.getTag();
                // A network failure before any content is shown displays the retry view, whose
                // listener from initViews reloads page 0; with content shown, only the pull
                // animation stops.
                if (!flag) {
                  setRetry(true);
                } else {
                  mPtrView.onRefreshComplete();
                }
              }

              @Override
              public void onException(AgnettyResult result) {
                super.onException(result);
                // Same split as onNetUnavaiable: retry view when the list was never filled,
                // otherwise just end the refresh.
                boolean flag = (Boolean) mPtrView.getTag();
                if (!flag) {
                  setRetry(true);
                } else {
                  mPtrView.onRefreshComplete();
                }
              }
            });
    attachDestroyFutures(future);
  }

  /**
   * Creates a group behind a waiting dialog; on success it opens the new group's feed and reloads
   * page 0, so the list includes the new group on return.
   */
  private void groupCreate(String name) {
    AgnettyFuture future =
        OuerApplication.mOuerFuture.groupCreate(name, new OuerFutureListener(this) {

          @Override
          public void onStart(AgnettyResult result) {
            super.onStart(result);
            setWaitingDialog(true);
          }

          @Override
          public void onComplete(AgnettyResult result) {
            super.onComplete(result);
            setWaitingDialog(false);
            Group group = (Group) result.getAttach();
            // The group attached to the result is passed straight to the feed screen, before the
            // list reload starts.
            OuerDispatcher.goGroupFeedActivity(GroupActivity.this, group);
            getData(0, 1);
          }

          @Override
          public void onException(AgnettyResult result) {
            super.onException(result);
            setWaitingDialog(false);
            UtilOuer.showExceptionToast(GroupActivity.this, result,
                R.string.group_new_group_failure);
          }

          // Only hides the waiting dialog; unlike onException, this method shows no failure toast.
          @Override
          public void onNetUnavaiable(AgnettyResult result) {
            super.onNetUnavaiable(result);
            setWaitingDialog(false);
          }
        });
    attachDestroyFutures(future);
  }

  /**
   * Joins the group named by the dialog's string with the same waiting-dialog and reload flow as
   * groupCreate, adding a toast that names the joined group.
   */
  private void groupJoin(String name) {
    AgnettyFuture future =
        OuerApplication.mOuerFuture.groupJoin(name, new OuerFutureListener(this) {

          @Override
          public void onStart(AgnettyResult result) {
            super.onStart(result);
            setWaitingDialog(true);
          }

          @Override
          public void onComplete(AgnettyResult result) {
            super.onComplete(result);
            setWaitingDialog(false);
            Group group = (Group) result.getAttach();
            // The success message is formatted with the joined group's name, read from the group
            // attached to the result.
            UtilOuer.toast(GroupActivity.this,
                GroupActivity.this.getString(R.string.group_join_group_sucess, group.getName()));
            OuerDispatcher.goGroupFeedActivity(GroupActivity.this, group);
            getData(0, 1);
          }

          @Override
          public void onException(AgnettyResult result) {
            super.onException(result);
            setWaitingDialog(false);
            UtilOuer.showExceptionToast(GroupActivity.this, result,
                R.string.group_join_group_failure);
          }

          // As in groupCreate, a network failure only closes the waiting dialog here.
          @Override
          public void onNetUnavaiable(AgnettyResult result) {
            super.onNetUnavaiable(result);
            setWaitingDialog(false);
          }
        });
    attachDestroyFutures(future);
  }
}
