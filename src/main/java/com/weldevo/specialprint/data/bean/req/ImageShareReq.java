/*
 * Builds a paged share request from text, a group id and a list of images, sending each image by
 * its URL.
 */
package com.weldevo.specialprint.data.bean.req;

import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.data.bean.base.StateImage;

import java.util.List;

public class ImageShareReq extends PageReq
{
    private String content;
    
    private List<StateImage> images;
    
    private String groupId;
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
        add("content", content);
    }
    
    public List<StateImage> getImages()
    {
        return images;
    }
    
    public void setImages(List<StateImage> images)
    {
        this.images = images;
        // With no images nothing is added; otherwise each image adds one photoUrls entry, so two
        // images give two add calls with the same key, in list order.
        if(UtilList.isNotEmpty(images))
        {
            for(final StateImage image : images)
            {
                add("photoUrls", image.getUrl());
            }
        }
    }
    
    public String getGroupId()
    {
        return groupId;
    }
    
    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
        add("groupId", groupId);
    }
    
}
