/*
 * Holds one TaoBao search result and turns it into the shared YiKeItem shape through
 * YiKeItemIntface. Numeric fields arrive already typed, so unlike the MLS item no text parsing is
 * needed. The URLs, image and shop link are derived from auctionId, pictUrl and sellerId.
 */
package com.dorrivan.android.bean.yike;

import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.yike.YiKeType;

public class TaoBaoSuperSearchItem implements YiKeItemIntface{
	long sellerId;
	long auctionId;
	String shopTitle;
	float reservePrice;
	float zkPrice;
	String pictUrl;
	String title;
	String auctionUrl;
	float tkRate;
	float tkCommFee;
	String nick;

	@Override
	public YiKeItem toYiKeItem() {
		YiKeItem item = new YiKeItem();
		item.setYiKeType(YiKeType.TaoBao.name());
		item.setType(YiKeType.TaoBao.getValue());
		// The "T-" prefix keeps these ids apart from the "S-" MLS ids. auctionId is also kept
		// alone in para8.
		item.setId("T-" + auctionId);
		item.setPara8(auctionId + "");
		// Both para and para2 hold the raw auctionUrl, unlike the MLS mapping, which wraps para.
		item.setPara(auctionUrl);
		item.setPara2(auctionUrl);
		// The small image is derived from pictUrl by SFUtility, and the original pictUrl is kept
		// as the big image.
		item.setImgUrl(SFUtility
				.getTaoBaoSmallImgFromOriginalImg(pictUrl));
		item.setImgUrlBig(pictUrl);
		item.setName(title);
		// Float-to-string concatenation, so 12.5f becomes "12.5" and 12f becomes "12.0".
		item.setPara1(zkPrice + "");
		try {
			// likes is tkRate times 100. For example, tkRate 0.3 gives 30 and tkRate 5.5 gives
			// 550, the same scaling the MLS mapping applies after parsing.
			item.setLikes(tkRate);
			item.setLikes((item.getLikes() * 100) / 1.0f);
		} catch (Throwable e) {
			AppLogger.error("Failed to parse tkRate for TaoBao with tkRate="
					+ tkRate + ";e=" + e, e);
		}
		// para3 takes nick rather than shopTitle, so shopTitle is not carried into the item.
		item.setPara3(nick);
		item
				.setPara4("http://store.taobao.com/shop/view_shop.htm?user_number_id="
						+ sellerId);
		return item;
	}

	public long getSellerId() {
		return sellerId;
	}

	public void setSellerId(long sellerId) {
		this.sellerId = sellerId;
	}

	public long getAuctionId() {
		return auctionId;
	}

	public void setAuctionId(long auctionId) {
		this.auctionId = auctionId;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}

	public float getZkPrice() {
		return zkPrice;
	}

	public void setZkPrice(float zkPrice) {
		this.zkPrice = zkPrice;
	}

	public String getPictUrl() {
		return pictUrl;
	}

	public void setPictUrl(String pictUrl) {
		this.pictUrl = pictUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuctionUrl() {
		return auctionUrl;
	}

	public void setAuctionUrl(String auctionUrl) {
		this.auctionUrl = auctionUrl;
	}

	public float getTkRate() {
		return tkRate;
	}

	public void setTkRate(float tkRate) {
		this.tkRate = tkRate;
	}

	public float getTkCommFee() {
		return tkCommFee;
	}

	public void setTkCommFee(float tkCommFee) {
		this.tkCommFee = tkCommFee;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public float getReservePrice() {
		return reservePrice;
	}

	public void setReservePrice(float reservePrice) {
		this.reservePrice = reservePrice;
	}

}
