/*
 * Shows contacts as rows with a name, a phone number and a check icon that toggles on tap, and
 * collects the ticked contacts. getView recycles rows through a Holder kept in the view's tag.
 * Selection lives on each ContactInfo itself, so the icon, the click handler and getSelectContact
 * all read the same flag.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class SmsInviteAdapter extends AbsAdapter<ContactInfo>
{
    public SmsInviteAdapter(Context context)
    {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Holder holder;
        
        // Only a fresh row is inflated and bound; a recycled row already carries its Holder in the
        // tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_sms_invite_item, null);
            
            holder = new Holder();
            convertView.setTag(holder);
            
            ButterKnife.bind(holder, convertView);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        
        final ContactInfo data = getItem(position);
        
        holder.mTvName.setText(data.getName());
        
        holder.mTvPhone.setText(data.getPhone());
        
        if (data.isSelect())
        {
            holder.mIvChoice.setBackgroundResource(R.drawable.common_cb_select_pressed);
        }
        else
        {
            holder.mIvChoice.setBackgroundResource(R.drawable.common_cb_select_normal);
        }
        
        // The listener is replaced on each call, so a recycled row toggles the contact it now
        // shows, not the one it showed before. The click flips the flag and repaints only this
        // icon, without notifying the adapter.
        holder.mIvChoice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                data.setSelect(!data.isSelect());
                
                if (data.isSelect())
                {
                    holder.mIvChoice.setBackgroundResource(R.drawable.common_cb_select_pressed);
                }
                else
                {
                    holder.mIvChoice.setBackgroundResource(R.drawable.common_cb_select_normal);
                }
            }
        });
        
        return convertView;
    }
    
    /**
     * Returns a new list of the contacts whose flag is set, in list order. When UtilList reports
     * the list as not non-empty, the result is an empty list, never null.
     */
    public List<ContactInfo> getSelectContact()
    {
        List<ContactInfo> infos = new ArrayList<ContactInfo>();
        
        if (UtilList.isNotEmpty(mList))
        {
            for (ContactInfo info : mList)
            {
                if (info.isSelect())
                {
                    infos.add(info);
                }
            }
        }
        
        return infos;
    }
    
    class Holder
    {
        @Bind(R.id.name)
        TextView mTvName;
        
        @Bind(R.id.phone)
        TextView mTvPhone;
        
        @Bind(R.id.choice)
        ImageView mIvChoice;
    }
}
