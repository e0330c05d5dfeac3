/*
 * Template request by id that also records a product id under productId and keeps it readable
 * through getProductId.
 */
package com.weldevo.specialprint.data.bean.req;

public class TempletReq extends IdReq
{
    private static final long serialVersionUID = 1L;
    
    private String productId;
    
    public String getProductId()
    {
        return productId;
    }
    
    public void setProductId(String productId)
    {
        this.productId = productId;
        add("productId", productId);
    }
    
}
