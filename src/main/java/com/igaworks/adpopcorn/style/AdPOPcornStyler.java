package com.igaworks.adpopcorn.style;

/**
 * Looks the host app may set before opening the offerwall, a bridge page or the coupon box. The
 * *Image fields are the host's drawable resource ids. 0 and "" mean unset: the screen then uses
 * its own look.
 */
public class AdPOPcornStyler {

	public static class offerwall {
		/** A Title of this value shows no title at all. */
		public static final String OFFERWALL_NO_TITLE = "__OFFERWALL_NO_TITLE__";

		/**
		 * These fields are public and static, so they apply to the whole process and stay set
		 * until changed.
		 */
		public static int BackgroundColor = 0;
		public static int BackgroundImage = 0;
		public static String Title = "";
		public static int TitleColor = 0;
		public static int RefleshButtonImage = 0;
		public static int CloseButtonImage = 0;

		public static int topPadding = 0;
		public static int bottomPadding = 0;
		public static int leftPadding = 0;
		public static int rightPadding = 0;
	}

	public static class eventView {
		public static int BackgroundColor = 0;
		public static int BackgroundImage = 0;
		public static int LogoImage = 0;
		public static int ListButtonImage = 0;
		public static int CloseButtonImage = 0;
		public static int EnableLogoImage = 0;
	}

	public static class couponBox {
		/**
		 * Only exactly 0 means unset, so fully transparent black cannot be chosen: it gives
		 * BLUE_COUPONBOX. A colour such as 0x00ffffff is not 0 and is used as given.
		 */
		public static final int BLUE_COUPONBOX = 0xff2b7bd6;

		/** An ARGB colour; 0 gives BLUE_COUPONBOX. */
		public static int couponBoxColor = 0;
	}
}
