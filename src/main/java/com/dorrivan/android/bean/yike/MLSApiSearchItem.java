/*
 * Holds one MLS search result and turns it into the shared YiKeItem shape through YiKeItemIntface.
 * Raw fields come in as strings. toYiKeItem maps them onto YiKeItem's generic para slots and also
 * derives a link, a shop URL and a numeric commission.
 */
package com.dorrivan.android.bean.yike;

import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.yike.YiKeType;

public class MLSApiSearchItem implements YiKeItemIntface{
	String item_id;
	String title;
	String discountprice;
	String pic_url;
	String square_url;
	String commission_rate;
	String origin_url;
	String shop_id;
	String shop_name;

	@Override
	public YiKeItem toYiKeItem() {
		YiKeItem item = new YiKeItem();
		item.setYiKeType(YiKeType.MLS.name());
		item.setType(YiKeType.MLS.getValue());
		// The "S-" prefix keeps these ids apart from the "T-" ids made by TaoBaoSuperSearchItem.
		item.setId("S-" + item_id);
		item.setPara8(item_id);
		// para gets the link returned by YiKeType.getFanLiLinkMLS for origin_url, while para2
		// keeps origin_url untouched.
		item.setPara(YiKeType.getFanLiLinkMLS(origin_url, -100));
		item.setPara2(origin_url);
		item.setImgUrl(square_url);
		item.setImgUrlBig(pic_url);
		item.setName(title);
		item.setPara1(discountprice);
		try {
			// Strips every "%" and parses the rest, then scales it by 100. For example, "5.5%"
			// gives 5.5 and then likes = 550. A null or non-numeric rate throws, the error is
			// logged, and likes stays at whatever value it already had (0 on a new item, or 5.5 if
			// only the scaling failed).
			item.setLikes(Float.parseFloat(commission_rate.replace("%", "")));
			item.setLikes((item.getLikes() * 100) / 1.0f);
		} catch (Throwable e) {
			AppLogger.error("Failed to parse commission_rate for MLS with commission_rate="
					+ commission_rate + ";e=" + e, e);
		}
		item.setPara3(shop_name);
		// shop_id is joined in as it is, so a null shop_id turns into the literal text "null" in
		// the URL.
		item.setPara4("http://www.meilishuo.com/shop/" + shop_id);
		return item;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiscountprice() {
		return discountprice;
	}

	public void setDiscountprice(String discountprice) {
		this.discountprice = discountprice;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getSquare_url() {
		return square_url;
	}

	public void setSquare_url(String square_url) {
		this.square_url = square_url;
	}

	public String getCommission_rate() {
		return commission_rate;
	}

	public void setCommission_rate(String commission_rate) {
		this.commission_rate = commission_rate;
	}

	public String getOrigin_url() {
		return origin_url;
	}

	public void setOrigin_url(String origin_url) {
		this.origin_url = origin_url;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

}
