/*
 * Holds one order record filled from a fastjson JSONObject and turns some of its fields into
 * display strings. Lombok generates getters and setters for every field, except the eight String
 * fields with hand-written setters, which store "" for null. The JSON constructor routes every
 * value through the setters, so those eight fields are never null after it. The display methods
 * read other fields through getters and leave out empty or missing parts.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garrolix.videokit.android.R;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 订单记录
 */
@Getter
@Setter
public class OrderInfo {
    public Long orderId;
    public Long accountId;
    public String icon;
    public String wxSign;
    public String wxOpenId;
    public String wxMchId;
    public String content;
    public String comments;
    public String appleCallbackUrl;
    public String postageName;
    public String deliverStatus;
    public String payStatus;
    public String wxAppId;
    public String orderNo;
    public String wxServiceId;
    public String tradeNo;
    public String wxPrepayId;
    public String googleSkuType;
    public String wxTimestamp;
    public String appleSkuType;
    public String aliPayInfo;
    public String orderStatus;
    public String wxPackage;
    public String remark;
    public String title;
    public String outTradeNo;
    public String postageCode;
    public String deliverName;
    public String wxNonceStr;
    public Integer channelId;
    public Integer costScore;
    public Integer postageFee;
    public Integer refundedFee;
    public Integer earnScore;
    public String googleSku;
    public String wxSignType;
    public Date payTime;
    public String googleCallbackUrl;
    public Integer goodsFee;
    public String appleSku;
    public String payMethod;
    public Integer vipDays;
    public Long goodsSnapshotId;
    public String deliverAddress;
    public Integer appId;
    public Date deliverTime;
    public Date expireTime;
    public Date created;
    public String deliverCell;
    public Integer fee;
    public String goodsType;

    /**
     * Copies each key into the matching field; most keys share the field name, but "id" fills
     * orderId and "wxNoncestr" fills wxNonceStr. A missing key leaves a String, Long, Integer or
     * Date field null, apart from the fields whose setters turn null into "".
     */
    public OrderInfo(JSONObject data) {
        setOrderId(data.getLong("id"));
        setOrderNo(data.getString("orderNo"));
        setTradeNo(data.getString("tradeNo"));
        setOutTradeNo(data.getString("outTradeNo"));
        setTitle(data.getString("title"));
        setContent(data.getString("content"));
        setComments(data.getString("comments"));
        setIcon(data.getString("icon"));
        // getIntValue yields 0 for a missing key, so vipDays and earnScore are never null here,
        // unlike the getInteger fields below.
        setVipDays(data.getIntValue("vipDays"));
        setEarnScore(data.getIntValue("earnScore"));
        // getInteger keeps null for a missing key, so fee, refundedFee, appId and channelId may be
        // null after construction.
        setFee(data.getInteger("fee"));
        setGoodsFee(data.getInteger("goodsFee"));
        setPostageFee(data.getInteger("postageFee"));
        setRefundedFee(data.getInteger("refundedFee"));
        setCostScore(data.getInteger("costScore"));
        setGoodsType(data.getString("goodsType"));
        setOrderStatus(data.getString("orderStatus"));
        setPayStatus(data.getString("payStatus"));
        setDeliverStatus(data.getString("deliverStatus"));
        setAppId(data.getInteger("appId"));
        setChannelId(data.getInteger("channelId"));
        setPayMethod(data.getString("payMethod"));
        setAccountId(data.getLong("accountId"));
        setGoodsSnapshotId(data.getLong("goodsSnapshotId"));
        // getDate parses the value into a java.util.Date; expireTime, payTime, deliverTime and
        // created stay null when the key is absent.
        setExpireTime(data.getDate("expireTime"));
        setPayTime(data.getDate("payTime"));
        setDeliverTime(data.getDate("deliverTime"));
        setPostageName(data.getString("postageName"));
        setPostageCode(data.getString("postageCode"));
        setDeliverName(data.getString("deliverName"));
        setDeliverCell(data.getString("deliverCell"));
        setDeliverAddress(data.getString("deliverAddress"));
        setCreated(data.getDate("created"));
        setRemark(data.getString("remark"));
        setWxAppId(data.getString("wxAppId"));
        setWxMchId(data.getString("wxMchId"));
        setWxServiceId(data.getString("wxServiceId"));
        setWxOpenId(data.getString("wxOpenId"));
        setWxPackage(data.getString("wxPackage"));
        setWxPrepayId(data.getString("wxPrepayId"));
        setWxNonceStr(data.getString("wxNoncestr"));
        setWxTimestamp(data.getString("wxTimestamp"));
        setWxSignType(data.getString("wxSignType"));
        setWxSign(data.getString("wxSign"));
        setAliPayInfo(data.getString("aliPayInfo"));
        setGoogleSku(data.getString("googleSku"));
        setGoogleSkuType(data.getString("googleSkuType"));
        setGoogleCallbackUrl(data.getString("googleCallbackUrl"));
        setAppleSku(data.getString("appleSku"));
        setAppleSkuType(data.getString("appleSkuType"));
        setAppleCallbackUrl(data.getString("appleCallbackUrl"));
    }

    /**
     * Leaves every field null, including the ones whose setters would map null to "".
     */
    public OrderInfo() {
    }

    // These setters store an empty string instead of null.

    public void setGoogleSkuType(String googleSkuType) {
        // These replace the setters @Setter would generate, since Lombok skips generating a setter
        // whose method already exists.
        this.googleSkuType = googleSkuType == null ? "" : googleSkuType;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus == null ? "" : orderStatus;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod == null ? "" : payMethod;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus == null ? "" : payStatus;
    }

    public void setWxSignType(String wxSignType) {
        this.wxSignType = wxSignType == null ? "" : wxSignType;
    }

    public void setAppleSkuType(String appleSkuType) {
        this.appleSkuType = appleSkuType == null ? "" : appleSkuType;
    }

    public void setDeliverStatus(String deliverStatus) {
        this.deliverStatus = deliverStatus == null ? "" : deliverStatus;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType == null ? "" : goodsType;
    }

    /**
     * Joins postageName and postageCode, each followed by two spaces when StringUtils.isNotEmpty
     * accepts it; name "X" and code "123" give "X  123  ", and neither gives "".
     */
    public String getPostageDisplay() {
        String display = "";
        if (StringUtils.isNotEmpty(getPostageName())) {
            display += getPostageName() + "  ";
        }
        if (StringUtils.isNotEmpty(getPostageCode())) {
            display += getPostageCode() + "  ";
        }
        return display;
    }

    /**
     * Joins name and cell, each followed by "/", then the address with no separator; name "A", no
     * cell and address "B" give "A/B", while a missing address leaves a trailing "/".
     */
    public String getDeliveryInfo() {
        String info = "";
        if (StringUtils.isNotEmpty(getDeliverName())) {
            info += getDeliverName() + "/";
        }
        if (StringUtils.isNotEmpty(getDeliverCell())) {
            info += getDeliverCell() + "/";
        }
        if (StringUtils.isNotEmpty(getDeliverAddress())) {
            info += getDeliverAddress();
        }
        return info;
    }

    /**
     * goodsFee, costScore and postageFee are each checked for null; a null part is skipped.
     */
    public String getPriceSummary(Context context) {
        String summary = "";
        // Fees are in hundredths: a goodsFee of 1999 becomes 19.99 via %.2f, prefixed by the
        // currency_symbol string and passed into goods_fee_label. Zero or negative values are
        // skipped just like null.
        if (getGoodsFee() != null && getGoodsFee().intValue() > 0) {
            String feeText = context.getString(R.string.currency_symbol) + StringUtils.format("%.2f", getGoodsFee().intValue() / 100.0);
            summary += context.getString(R.string.goods_fee_label, feeText) + "  ";
        }
        if (getCostScore() != null && getCostScore().intValue() > 0) {
            summary += context.getString(R.string.cost_score_label, getCostScore()) + "  ";
        }
        if (getPostageFee() != null && getPostageFee().intValue() > 0) {
            // Unlike goodsFee, postageFee is not formatted with %.2f: 1500 / 100.0 concatenates as
            // "15.0" and 1550 as "15.5".
            String feeText = context.getString(R.string.postage_fee_label, "" + getPostageFee().intValue() / 100.0);
            summary += feeText + "  ";
        }
        // The pay time comes last with no trailing spaces, in yyyy-MM-dd HH:mm form; each earlier
        // part ends with two spaces.
        if (getPayTime() != null) {
            summary += StringUtils.formatDate(getPayTime(), "yyyy-MM-dd HH:mm");
        }
        return summary;
    }

}
