/*
 * Request type that adds no fields or behaviour of its own to BaseRequest.
 */
package com.weldevo.specialprint.future.base;

import com.torbeno.android.agm.lib.base.bean.BaseRequest;

public class OuerDefaultReq extends BaseRequest{

}
