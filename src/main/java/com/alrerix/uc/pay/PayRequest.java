/*
 * Builds the order-creation request. The constructor snapshots fields from an SWPay plus a request
 * id and pay type, and buildBaseParams adds them to BaseRequest's common parameters. The endpoint
 * appends the pay action to getUrl().
 */
package com.alrerix.uc.pay;

import android.content.Context;

import com.alrerix.clogic.out.SWPay;
import com.alrerix.uc.api2.BaseRequest;
import com.alrerix.uc.api2.RequestParams;
import com.alrerix.uc.util2.MetaDataUtil;

public class PayRequest extends BaseRequest{
    private final String productId;
    private final String requestId;
    private final String roleId;

    private final String roleName;

    private final String roleLevel;

    private final String extraData;

    private final String serverId; //区服id

    private final String serverName;  // 角色服务区名称

    private final String orderId;  //游戏生成的订单id
    private final String channel;

    private final String payType;

    /**
     * Values are copied into final fields once, so later changes to okPayEntity do not affect this
     * request; okPayEntity must not be null, since its getters are called directly.
     */
    public PayRequest(Context context, String requestId, SWPay okPayEntity, String payType) {
        super(context);
        productId = okPayEntity.getProductId();
        this.requestId = requestId;
        roleId = okPayEntity.getRoleId();
        roleName = okPayEntity.getRoleName();
        // Role level comes from SWPay.getLevel() and is sent as "rolelevel".
        roleLevel = okPayEntity.getLevel();
        extraData = okPayEntity.getExtraData();
        serverId = okPayEntity.getServerId();
        serverName = okPayEntity.getServerName();
        // The game's own order id is sent under the key "gamecno".
        orderId = okPayEntity.getOrderId();
        channel = okPayEntity.getChannel();
        this.payType = payType;
    }

    @Override
    public String getEndpoint(){
        return getUrl().concat("ct=pay&ac=fusionOrder");
    }

    @Override
    protected RequestParams buildBaseParams() {
        // Parameters are appended to the parent's set; gameid is read from metadata through the
        // context on every build, not stored at construction.
        RequestParams requestParams = super.buildBaseParams();
        requestParams.addParam("productid", productId);
        requestParams.addParam("rid", requestId);
        requestParams.addParam("gameid", MetaDataUtil.getGameId(context));
        requestParams.addParam("roleid", roleId);
        requestParams.addParam("rolename", roleName);
        requestParams.addParam("rolelevel", roleLevel);
        requestParams.addParam("extradata", extraData);
        requestParams.addParam("serverid", serverId);
        requestParams.addParam("servername", serverName);
        requestParams.addParam("gamecno", orderId);
        requestParams.addParam("channel", channel);
        requestParams.addParam("paytype", payType);
        return requestParams;
    }
}
