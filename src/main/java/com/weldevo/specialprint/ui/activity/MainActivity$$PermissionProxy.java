/*
 * Routes permission results for request code 100 to MainActivity: grant calls
 * requestStorageSuccess and denied calls requestStorageFailed. Other codes are ignored, and
 * needShowRationale always returns false.
 */
package com.weldevo.specialprint.ui.activity;

import com.zhy.m.permission.PermissionProxy;

public class MainActivity$$PermissionProxy implements PermissionProxy<MainActivity> {
  @Override
  public void grant(MainActivity source, int requestCode) {
    switch (requestCode) {
      case 100:
        source.requestStorageSuccess();
        break;
    }
  }

  @Override
  public void denied(MainActivity source, int requestCode) {
    switch (requestCode) {
      case 100:
        source.requestStorageFailed();
        break;
    }
  }

  @Override
  public void rationale(MainActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
