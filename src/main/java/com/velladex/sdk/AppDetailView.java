package com.velladex.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class AppDetailView extends RelativeLayout {
	
	/**
	 * Asset file names opened by getDrawable. If one is absent, the view that uses it gets a null
	 * background instead of an error.
	 */
	private static String titleBgFileName = "velladex_appdetail_title_bg.png";
	private static String logoFileName = "velladex_btn_360_logo.png";
	private static String buttonBgFileName = "velladex_appdetail_bottonbtn.png";
	
	/**
	 * Fixed ids let the scroll view's BELOW and ABOVE rules point at the title and bottom bars.
	 * They must differ from each other and from any other child id in this layout.
	 */
	private static int titleViewId = 585468234;
	private static int bottomViewId = 896532691;
	
	private Context context = null;
	/**
	 * Target size in pixels that the 480×800 design is scaled into.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Ratios of the target size to the design size. For 720×1280 they are 1.5 and 1.6, so the
	 * 76-unit title bar becomes (int)(76 × 1.6) = 121 px tall.
	 */
	private float widthScale = 0;
	private float heightScale = 0;
	/**
	 * Every text size is design size × widthScale ÷ fontScale. With widthScale 1.5 and fontScale
	 * 2.0, the 19-unit name text becomes 14.25.
	 */
	private float fontScale = 0;
	
	// 标题区域
	private LinearLayout titleLayout = null;
	// 中间内容滚动视图
	private ScrollView contentScroll = null;
	// 底部视图
	private LinearLayout bottomLayout = null;
	
	private ImageView appIcon = null;
	// 应用信息
	private LinearLayout infoLayout = null;
	private TextView appNameText = null;
	private TextView infoText1 = null;
	private TextView infoText2 = null;
	
	// 布局添加区域
	private LinearLayout contentLayout = null;
	// App介绍
	private TextView descriptionText = null;
	// 安全认证
	private CoverFlowGallery securityView = null;
	private TextView securityTitle = null;
	// 版权
	private TextView copyrightTitle = null;
	private TextView copyrightText = null;
	// 360标志
	private RelativeLayout securityButtonLayout = null;
	private Button logo360Button = null;
	
	// App控制按钮区域
	private Button freeDownloadButton = null;
	private Button skipButton = null;
	
	/**
	 * Builds the whole tree at once. Each child's size, padding and text size is computed from the
	 * scales set first, so those must be assigned before any child is built.
	 */
	public AppDetailView(Context context, int width, int height, float fontScale) {
		super(context);
		
		this.context = context;
		this.width = width;
		this.height = height;
		this.fontScale = fontScale;
		
		this.widthScale = this.width / 480f;
		this.heightScale = this.height / 800f;
		
		this.titleLayout = new LinearLayout(this.context);
		this.contentScroll = new ScrollView(this.context);
		this.bottomLayout = new LinearLayout(this.context);
		
		// The ids are set here, before the scroll view's rules refer to them.
		this.titleLayout.setId(titleViewId);
		this.bottomLayout.setId(bottomViewId);
		
		// 标题区域 (70, 70) 图标
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, (int)(76 * this.heightScale));
		// The bar is 76 design units tall. It holds a 70-unit icon plus 2 units of top and bottom
		// padding, which is 74 units.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.titleLayout.setLayoutParams(params);
		this.titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.titleLayout.setBackgroundDrawable(getDrawable(titleBgFileName));
		this.titleLayout.setPadding((int)(3 * this.widthScale), (int)(2 * this.heightScale), 
				(int)(3 * this.widthScale), (int)(2 * this.heightScale));

		// app icon 图标
		this.appIcon = new ImageView(this.context);
		this.appIcon.setLayoutParams(new LayoutParams((int)(70 * this.widthScale), (int)(70 * this.heightScale)));
		
		this.infoLayout = new LinearLayout(this.context);
		// The info column takes the width left beside the icon and stacks the name above the two
		// info lines.
		this.infoLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.infoLayout.setPadding(
				(int)(6 * this.widthScale), (int)(1 * this.heightScale), 
				(int)(1 * this.widthScale), (int)(6 * this.heightScale));
		this.infoLayout.setOrientation(LinearLayout.VERTICAL);
		
		// 程序名称
		this.appNameText = new TextView(this.context);
		// Within the vertical column, the name has layout weight 1.0 and each info line has 1.2.
		this.appNameText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
		this.appNameText.setTextColor(Color.YELLOW);
		this.appNameText.setTextSize(19 * this.widthScale / this.fontScale);
		this.infoText1 = new TextView(this.context);
		this.infoText1.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.2f));
		this.infoText1.setTextColor(Color.WHITE);
		this.infoText1.setTextSize(15 * this.widthScale / this.fontScale);
		this.infoText2 = new TextView(this.context);
		this.infoText2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.2f));
		this.infoText2.setTextColor(Color.WHITE);
		this.infoText2.setTextSize(15 * this.widthScale / this.fontScale);
		
		this.infoLayout.addView(this.appNameText);
		this.infoLayout.addView(this.infoText1);
		this.infoLayout.addView(this.infoText2);
		
		this.titleLayout.addView(this.appIcon);
		this.titleLayout.addView(this.infoLayout);
		
		// ScrollView 滚动区域 
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// These two rules keep the scroll area between the fixed bars. Without them it would start
		// at the top and be drawn over by the title bar.
		params.addRule(RelativeLayout.BELOW, titleViewId);
		params.addRule(RelativeLayout.ABOVE, bottomViewId);
		this.contentScroll.setLayoutParams(params);
		// The scrollbar is drawn over the content, so it takes no width from the padding.
		this.contentScroll.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.contentLayout = new LinearLayout(this.context);
		this.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		//程序介绍
		this.descriptionText = new TextView(this.context);
		this.descriptionText.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.descriptionText.setPadding((int)(5 * this.widthScale), (int)(3 * this.heightScale), 
				(int)(5 * this.widthScale), (int)(5 * this.heightScale));
		this.descriptionText.setBackgroundColor(Color.WHITE);
		this.descriptionText.setTextColor(Color.BLACK);
		this.descriptionText.setTextSize(20 * this.widthScale / this.fontScale);
		
		//程序截屏与认证
		this.securityView = new CoverFlowGallery(
				this.context);
		// The gallery starts empty with a black background. The owner fills it through
		// getSecurityView.
		this.securityView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.securityView.setBackgroundColor(Color.BLACK);
		
		this.securityTitle = new TextView(this.context);
		this.securityTitle.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(28 * this.heightScale)));
		this.securityTitle.setGravity(Gravity.CENTER_VERTICAL);
		// Both section headers reuse the title bar's background image.
		this.securityTitle.setBackgroundDrawable(getDrawable(titleBgFileName));
		this.securityTitle.setTextColor(Color.WHITE);
		this.securityTitle.setTextSize(15 * this.widthScale / this.fontScale);
		this.securityTitle.setText("安全认证");
		
		// 360安全认证
		this.securityButtonLayout = new RelativeLayout(this.context);
		this.securityButtonLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.securityButtonLayout.setBackgroundColor(Color.WHITE);
		
		this.logo360Button = new Button(this.context);
		// The logo button is 160×60 design units, centred in its white full-width container.
		params = new LayoutParams((int)(160 * this.widthScale), (int)(60 * this.heightScale));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.logo360Button.setLayoutParams(params);
		this.logo360Button.setBackgroundDrawable(getDrawable(logoFileName));
		this.securityButtonLayout.addView(this.logo360Button);
		
		this.copyrightTitle = new TextView(this.context);
		this.copyrightTitle.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(28 * this.heightScale)));
		this.copyrightTitle.setGravity(Gravity.CENTER_VERTICAL);
		this.copyrightTitle.setBackgroundDrawable(getDrawable(titleBgFileName));
		this.copyrightTitle.setTextColor(Color.WHITE);
		this.copyrightTitle.setTextSize(15 * this.widthScale / this.fontScale);
		this.copyrightTitle.setText("版权声明");
		
		this.copyrightText = new TextView(this.context);
		this.copyrightText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.copyrightText.setBackgroundColor(Color.WHITE);
		this.copyrightText.setTextColor(Color.BLACK);
		this.copyrightText.setTextSize(18 * this.widthScale / this.fontScale);
		this.copyrightText.setGravity(Gravity.CENTER);
		
		// The order of these calls sets the top-to-bottom order inside the scroll view.
		this.contentLayout.addView(this.descriptionText);
		this.contentLayout.addView(this.securityView);
		this.contentLayout.addView(this.securityTitle);
		this.contentLayout.addView(this.securityButtonLayout);
		this.contentLayout.addView(this.copyrightTitle);
		this.contentLayout.addView(this.copyrightText);
        
		this.contentScroll.addView(this.contentLayout);
		
		//底部
		params = new LayoutParams(LayoutParams.FILL_PARENT, (int)(60 * this.heightScale));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.bottomLayout.setLayoutParams(params);
		this.bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.bottomLayout.setBackgroundColor(Color.WHITE);
		this.bottomLayout.setPadding((int)(1 * this.widthScale), (int)(2 * this.heightScale), 
				(int)(1 * this.widthScale), (int)(2 * this.heightScale));
		
		this.freeDownloadButton = new Button(this.context);
		this.freeDownloadButton.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
		this.freeDownloadButton.setBackgroundDrawable(getDrawable(buttonBgFileName));
		this.freeDownloadButton.setTextColor(Color.WHITE);
		this.freeDownloadButton.setTextSize(20 * this.widthScale / this.fontScale);
		this.freeDownloadButton.setText("免费下载");
		
		this.skipButton = new Button(this.context);
		this.skipButton.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
		this.skipButton.setBackgroundDrawable(getDrawable(buttonBgFileName));
		this.skipButton.setTextColor(Color.WHITE);
		this.skipButton.setTextSize(20 * this.widthScale / this.fontScale);
		this.skipButton.setText("暂不体验");
		
		this.bottomLayout.addView(this.freeDownloadButton);
		this.bottomLayout.addView(this.skipButton);
		
		// 各区域处理完成
		this.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Outer padding is 15 left, 10 top, 10 right and 15 bottom design units, each scaled by
		// its own axis.
		this.setPadding((int)(15 * this.widthScale), (int)(10 * this.heightScale), 
				(int)(10 * this.widthScale), (int)(15 * this.heightScale));
	
		// The title bar and bottom bar keep their positions through their own rules. The scroll
		// view sizes itself from their ids.
		this.addView(this.titleLayout);
		this.addView(this.contentScroll);
		this.addView(this.bottomLayout);
	}

	/**
	 * Opens the named asset and decodes it into a BitmapDrawable. Any failure, such as a missing
	 * file, is printed and returns null, which leaves the target view with no background.
	 */
	private Drawable getDrawable(String filename)
	{
		BitmapDrawable drawable;
		try
		{
			java.io.InputStream in = getResources().getAssets().open(filename);
			drawable = new BitmapDrawable(in);
			in.close();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			drawable = null;
		}
		return drawable;
	}
	
	/**
	 * The getters hand out the built children so the owner can set text, images and listeners.
	 * Each returns the same instance for the life of the view.
	 */
	public final Button getLogo360Button() {
		return logo360Button;
	}

	public final ImageView getAppIcon() {
		return appIcon;
	}

	public final TextView getAppNameText() {
		return appNameText;
	}

	public final CoverFlowGallery getSecurityView() {
		return securityView;
	}

	public final Button getFreeDownloadButton() {
		return freeDownloadButton;
	}

	public final TextView getInfoText1() {
		return infoText1;
	}

	public final Button getSkipButton() {
		return skipButton;
	}

	public final TextView getInfoText2() {
		return infoText2;
	}

	public final TextView getDescriptionText() {
		return descriptionText;
	}

    public final TextView getCopyrightText() {
        return copyrightText;
    }
}
