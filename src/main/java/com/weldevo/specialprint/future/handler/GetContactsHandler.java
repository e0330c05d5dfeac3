/*
 * Builds, once per process, a list of device contacts that have a phone number passing
 * UtilValidate.isPhone, sorted by display name, and completes the future with it. The list lives
 * in a static field, so later calls return the same list without querying again. For each contact
 * row flagged as having a number, a second query reads its numbers and the first valid one is
 * used.
 */
package com.weldevo.specialprint.future.handler;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.torbeno.android.agm.lib.base.future.local.LocalEvent;
import com.weldevo.specialprint.data.bean.base.ContactInfo;
import com.weldevo.specialprint.future.base.OuerLocalHandler;
import com.weldevo.specialprint.utils.UtilValidate;

import java.util.ArrayList;
import java.util.List;

public class GetContactsHandler extends OuerLocalHandler {

    /**
     * Static and shared by all instances; null means the list has not been loaded yet.
     */
    public static List<ContactInfo> mContactList;

    public GetContactsHandler(Context context){
        super(context);
    }

    @Override
    public void onDispose() {
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        // Reuses the earlier list as it is, so contacts added after the first load are not seen.
        if(mContactList != null){
            evt.getFuture().commitComplete(mContactList);
        }else{
            // The list is assigned before querying, so a failed query still leaves a non-null,
            // possibly partial, list cached for later calls.
            mContactList = new ArrayList<>();
            Cursor cur = mContext.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.HAS_PHONE_NUMBER }, null,
                    null, "display_name COLLATE LOCALIZED ASC");
            try {
                while (cur != null && cur.moveToNext()) {
                    // Column indexes follow the projection order: 0 is _ID, 1 is DISPLAY_NAME and
                    // 2 is HAS_PHONE_NUMBER.
                    int hasNumber = cur.getInt(2);
                    if (hasNumber > 0) {
                        ContactInfo contact = new ContactInfo();
                        String contactId = cur.getString(0);
                        // Phone rows are filtered by concatenating this contact's id into the
                        // selection.
                        Cursor phone = mContext.getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        try {
                            // only contacts with a valid phone number are listed
                            while (phone != null && phone.moveToNext()) {
                                String number = phone.getString(0);
                                if (UtilValidate.isPhone(number)) {
                                    contact.setPhone(number);
                                    String disPlayName = cur.getString(1);
                                    contact.setName(disPlayName);
                                    mContactList.add(contact);
                                    // Stopping at the first valid number means each contact
                                    // appears at most once.
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // skip this contact
                        } finally {
                            if (phone != null) {
                                phone.close();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // return what was collected so far
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
            evt.getFuture().commitComplete(mContactList);
        }
    }
}
