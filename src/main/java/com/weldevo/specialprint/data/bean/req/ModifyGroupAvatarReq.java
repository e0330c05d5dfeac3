/*
 * Extends the id request from IdReq with an avatar URL, which its setter passes to add under
 * avatarUrl.
 */
package com.weldevo.specialprint.data.bean.req;

public class ModifyGroupAvatarReq extends IdReq
{
    private String avatarUrl;
    
    public String getAvatarUrl()
    {
        return avatarUrl;
    }
    
    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
        add("avatarUrl", avatarUrl);
    }
}
