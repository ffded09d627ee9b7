/*
 * List-item model for a shop product, built from a fastjson JSONObject and exposed through public
 * fields, getters and setters. The constructor copies fifteen named keys through the setters.
 * Because fastjson's getLong, getInteger and getString return null for absent keys, a missing key
 * leaves that field null. getItemType reports the itemType field to the list, which starts at 1.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;

public class ShopProduct implements ListItem2 {
    public Long id;
    public Integer costScore;
    public Integer vipDays;
    public Integer discount;
    public Integer postageFee;
    public String icon;
    public Integer inventory;
    public String googleSku;
    public String googleSkuType;
    public Integer earnScores;
    public Integer seq;
    public Integer price;
    public String title;
    public String content;
    public String type;

    /**
     * Nothing in this class assigns it after initialization, so it changes only through the public
     * field.
     */
    public int itemType =1;

    @Override
    public int getItemType() {
        return  itemType;
    }

    /**
     * A null jsonObject throws NullPointerException at the first lookup. The keys are read
     * independently, so their order does not matter.
     */
    public ShopProduct(JSONObject jsonObject){
        setId(jsonObject.getLong("id"));
        setTitle(jsonObject.getString("title"));
        setContent(jsonObject.getString("content"));
        setIcon(jsonObject.getString("icon"));
        // Price, score, count and day values stay boxed Integers. A missing key therefore stays
        // null, and unboxing a getter result such as getPrice() into an int would throw
        // NullPointerException.
        setPrice(jsonObject.getInteger("price"));
        setCostScore(jsonObject.getInteger("costScore"));
        setEarnScores(jsonObject.getInteger("earnScores"));
        setInventory(jsonObject.getInteger("inventory"));
        setDiscount(jsonObject.getInteger("discount"));
        setPostageFee(jsonObject.getInteger("postageFee"));
        setVipDays(jsonObject.getInteger("vipDays"));
        setSeq(jsonObject.getInteger("seq"));
        setType(jsonObject.getString("type"));
        setGoogleSku(jsonObject.getString("googleSku"));
        setGoogleSkuType(jsonObject.getString("googleSkuType"));
    }

    /**
     * earnScores, seq, type and vipDays have setters but no getters here, so they are read through
     * their public fields.
     */
    public String getContent() {
        return this.content;
    }

    public Integer getCostScore() {
        return this.costScore;
    }

    public Integer getDiscount() {
        return this.discount;
    }

    public String getGoogleSku() {
        return this.googleSku;
    }

    public String getGoogleSkuType() {
        return this.googleSkuType;
    }

    public String getIcon() {
        return this.icon;
    }

    public Long getId() {
        return this.id;
    }

    public Integer getInventory() {
        return this.inventory;
    }

    public Integer getPostageFee() {
        return this.postageFee;
    }

    public Integer getPrice() {
        return this.price;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Setters store the value exactly as given, with no check for null or range.
     */
    public void setContent(String content2) {
        this.content = content2;
    }

    public void setCostScore(Integer costScore2) {
        this.costScore = costScore2;
    }

    public void setDiscount(Integer discount2) {
        this.discount = discount2;
    }

    public void setEarnScores(Integer earnScores2) {
        this.earnScores = earnScores2;
    }

    public void setGoogleSku(String googleSku2) {
        this.googleSku = googleSku2;
    }

    public void setGoogleSkuType(String googleSkuType2) {
        this.googleSkuType = googleSkuType2;
    }

    public void setIcon(String icon2) {
        this.icon = icon2;
    }

    public void setId(Long id2) {
        this.id = id2;
    }

    public void setInventory(Integer inventory2) {
        this.inventory = inventory2;
    }

    public void setPostageFee(Integer postageFee2) {
        this.postageFee = postageFee2;
    }

    public void setPrice(Integer price2) {
        this.price = price2;
    }

    public void setSeq(Integer seq2) {
        this.seq = seq2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setType(String type2) {
        this.type = type2;
    }

    public void setVipDays(Integer vipDays2) {
        this.vipDays = vipDays2;
    }
}
