/*
 * Builds a native-material interstitial ad and shows it in a full-screen, non-cancelable dialog.
 * The constructor inflates the layout, wires the countdown and close button, and starts loadView.
 * loadView either binds a media view straight away or loads the main image, whose aspect ratio,
 * together with dialogStyle, chooses one of four custom views; the outcome goes to the event as
 * onLoaded or onAdFailed. Callers then chain the setters, and showDialog renders the texts, sizes
 * the container and shows the dialog, whose dismissal reports onDismiss. Touch routing relies on
 * the InterceptClickLayout filter views, plus an optional rain overlay that can intercept touches.
 */
package com.fl.saas.base.inner.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.api.mixNative.NativeMaterial;
import com.fl.saas.base.inner.InnerNativeAdLogo;
import com.fl.saas.base.inner.InnerNativeCustomView;
import com.fl.saas.base.inner.InnerNativeViewHelper;
import com.fl.saas.base.inner.interstitial.coustomView.InterstitialHMHView;
import com.fl.saas.base.inner.interstitial.coustomView.InterstitialHMVView;
import com.fl.saas.base.inner.interstitial.coustomView.InterstitialVMHView;
import com.fl.saas.base.inner.interstitial.coustomView.InterstitialVMVView;
import com.fl.saas.base.inner.interstitial.coustomView.NativeInterstitialView;
import com.fl.saas.base.innterNative.BindActionView;
import com.fl.saas.base.widget.RainTextureView;
import com.fl.saas.common.saas.bean.CloseButtonPosition;
import com.fl.saas.common.saas.bean.Orientation;
import com.fl.saas.common.util.Check;
import com.fl.saas.common.util.ImageLoader;
import com.fl.saas.common.util.StringUtils;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.common.util.feature.Consumer;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.common.widget.CountDownTextView;
import com.fl.saas.common.widget.InterceptClickLayout;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.s2s.R;

public class InterstitialViewHelper implements NativeInterstitialView {

    private final NativeMaterial mMaterial;
    private final InterstitialViewEvent mLoaderEvent;

    private final InterceptClickLayout mLayout;
    private final FrameLayout adContainer;
    private final CountDownTextView mSkip;
    private final ImageView mAdLogo, closeView;
    private final RelativeLayout closeViewLayout;

    /**
     * Created in showDialog; null before that and after destroy, so closeDialog and onClicked do
     * nothing in those states.
     */
    private Dialog dialog;

    private final Context mContext;
    /**
     * Stays null until loadView's media path or onMainImageLoaded runs; render and getCATView need
     * it set, so showDialog belongs after onLoaded.
     */
    private InnerNativeCustomView mInterstitialView;
    /**
     * Exists only after setRainView(true) and is cleared again by resetRainView when the overlay
     * reports its status.
     */
    private RainTextureView rainTextureView;

    /**
     * Only the values 1, 2 and 3 have meaning in isOnlyButton; any other value leaves the whole ad
     * clickable.
     */
    private int clickType;
    private Orientation dialogStyle;
    private boolean mIsAutoClose, isShakeType;

    private NativeAdView nativeAdView;

    public InterstitialViewHelper(Context context, NativeMaterial material, InterstitialViewEvent event) {
        this.mContext = context;
        this.mMaterial = material;
        this.mLoaderEvent = event;

        // The cast requires the root of yd_saas_interstitial to be an InterceptClickLayout, or
        // construction throws.
        this.mLayout = (InterceptClickLayout) ViewHelper.inflate(context, R.layout.yd_saas_interstitial);
        this.adContainer = mLayout.findViewById(R.id.yd_saas_interstitial_ad_container);
        this.mSkip = mLayout.findViewById(R.id.tv_skip);
        this.mAdLogo = mLayout.findViewById(R.id.iv_ad_logo);
        this.closeView = mLayout.findViewById(R.id.iv_close);
        this.closeViewLayout = mLayout.findViewById(R.id.yd_saas_interstitial_close_layout);

        closeView.setOnClickListener(this::onCloseClicked);
        // Each tick renders the remaining count with an "s" suffix, and finishing the countdown
        // swaps the skip text for the close button.
        mSkip.setOnTick(l -> l + "s");
        mSkip.setFinish(this::showCloseView);

        mLayout.addFilterViews(closeView);

        // Loading starts inside the constructor, so the load callbacks can run before the caller's
        // chained setters such as setDialogStyle.
        loadView();
    }

    private void showCloseView() {
        mSkip.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Out-intercept predicate for the layout: true when a rain overlay exists and the touch hits
     * an item or an item was already clicked.
     */
    private boolean isRainItemClicked(float x, float y) {
        return rainTextureView != null && (rainTextureView.isClickItem(x, y) || rainTextureView.hasClickItem());
    }

    /**
     * Runs for every dismissal path: close button, auto-close in onClicked, closeDialog and
     * destroy.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        mLoaderEvent.onDismiss();
    }

    /**
     * Returns false if computing the size throws, which makes showDialog stop before
     * setContentView.
     */
    private boolean addAdView() {
        //容器大小
        final ViewGroup.LayoutParams params = adContainer.getLayoutParams();

        try {
            final Pair<Integer, Integer> size = getInterstitialSize();
            params.width = size.first;
            // A horizontal dialog style keeps the computed width but lets the height wrap its
            // content; other styles use the full 9:16 height.
            params.height = dialogStyle == Orientation.HORIZONTAL ? ViewGroup.LayoutParams.WRAP_CONTENT : size.second;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        this.adContainer.setLayoutParams(params);

        if (rainTextureView != null) {
            // Inserting at childCount - 1 places the overlay beneath the last child of the close
            // layout, so that child stays drawn above the rain.
            closeViewLayout.addView(rainTextureView, closeViewLayout.getChildCount() - 1, ViewHelper.getMatchParent());
        }
        return true;
    }

    /**
     * Called from showDialog after the content view is set; nothing is added when the helper
     * returns no text view.
     */
    private void addAppInfo() {
        final TextView tv = InnerNativeViewHelper.createAppInfoView(mContext, mMaterial);
        if (tv == null) {
            return;
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int px10 = DeviceUtil.dip2px(10f);
        // 10dp padding on the left, right and bottom, none on top, with the view pinned to the
        // layout's bottom edge.
        tv.setPadding(px10, 0, px10, px10);
        params.gravity = Gravity.BOTTOM;
        mLayout.addView(tv, params);
        mLayout.addFilterViews(tv);
    }

    private void bindMediaView(InnerNativeCustomView customView, Drawable drawable) {
        // A media view is passed only for ad type 3; for other types the custom view gets just the
        // drawable, which is null on the video path.
        final View mediaView = (mMaterial.getAdType() == 3 && mMaterial.getAdMediaView() != null) ?
                mMaterial.getAdMediaView() : null;
        customView.setMediaView(mediaView, drawable);
        adContainer.addView(mInterstitialView.getAdView());
    }

    /**
     * Chooses by dialogStyle first, then by media orientation; a null dialogStyle takes the else
     * branch. Example: horizontal style with a 1280x720 image gives InterstitialHMHView.
     */
    private InnerNativeCustomView createAdView(Orientation orientation) {
        if (dialogStyle == Orientation.HORIZONTAL) {
            switch (orientation) {
                case VERTICAL:
                    return new InterstitialHMVView(mContext);
                case HORIZONTAL:
                    return new InterstitialHMHView(mContext);
            }
        } else {
            switch (orientation) {
                case VERTICAL:
                    return new InterstitialVMVView(mContext);
                case HORIZONTAL:
                    return new InterstitialVMHView(mContext);
            }
        }
        // Fallback for any other orientation value.
        return new InterstitialVMVView(mContext);
    }

    private void onMainImageLoaded(Drawable icon) {
        // Strictly wider than tall counts as horizontal, so a square image picks the vertical
        // view.
        final boolean mediaIsHorizontal = icon.getIntrinsicWidth() > icon.getIntrinsicHeight();
        this.mInterstitialView = createAdView(mediaIsHorizontal ? Orientation.HORIZONTAL : Orientation.VERTICAL);

        final Consumer<Bitmap> iconFunc = mInterstitialView.loadIcon();

        // The icon loads only when the chosen view offers a consumer and the material has a
        // non-empty icon URL.
        if (iconFunc != null && !TextUtils.isEmpty(mMaterial.getIconUrl())) {
            ImageLoader.loadImageBitmap(mMaterial.getIconUrl(), iconFunc);
        }

        bindMediaView(mInterstitialView, icon);

        mLoaderEvent.onLoaded(this);
    }

    @NonNull
    public static Pair<Integer, Integer> getInterstitialSize() {
        // Portrait, width 1080: ad is 864 x round(864/9*16) = 1536. Landscape, 2400 x 1080: height
        // is 864 and width round(864/16*9) = 486. Portrait derives from width, landscape from height.
        int maxWidth = DeviceUtil.getMobileWidth();
        int adWidth, adHeight;
        // A square screen takes the portrait branch: 1000x1000 gives 800 x round(800/9*16) = 1422,
        // taller than the screen.
        if (maxWidth > DeviceUtil.getMobileHeight()) {
            //横屏
            adHeight = Math.round(DeviceUtil.getMobileHeight() * 0.8f);
            adWidth = Math.round(adHeight / 16f * 9f);
        } else {
            //竖屏
            adWidth = Math.round(maxWidth * 0.8f);
            adHeight = Math.round(adWidth / 9f * 16f);
        }
        return Pair.create(adWidth, adHeight);
    }

    /**
     * When true, getClicks returns null. Example: clickType 3 matches any ad type except 0, while
     * clickType 1 only matches types 1 and 2.
     */
    private boolean isOnlyButton() {
        if (clickType == 1 && (mMaterial.getAdType() == 2 || mMaterial.getAdType() == 1)) {
            return true;
        }
        if (clickType == 2 && mMaterial.getAdType() == 3) {
            return true;
        }
        return clickType == 3 && mMaterial.getAdType() != 0;
    }

    /**
     * Ignores a null bitmap. A custom view that draws its own logo gets it directly, and the
     * overlay logo is hidden.
     */
    private void loadAdIcon(Bitmap icon) {
        if (icon == null) {
            return;
        }
        if (mInterstitialView instanceof InnerNativeAdLogo) {
            ((InnerNativeAdLogo) mInterstitialView).setAdLogo(icon);
            mAdLogo.setVisibility(View.GONE);
        } else {
            mAdLogo.setImageBitmap(icon);
            mAdLogo.setVisibility(View.VISIBLE);
        }
    }

    private void loadView() {
        final View adMediaView = mMaterial.getAdMediaView();
        String url;
        // The main image URL wins; otherwise Check.findFirstNonNull picks from the image URL list.
        if (!TextUtils.isEmpty(mMaterial.getMainImageUrl())) {
            url = mMaterial.getMainImageUrl();
        } else {
            url = Check.findFirstNonNull(mMaterial.getImageUrlList());
        }
        if (TextUtils.isEmpty(url)) {
            // When called from the constructor, dialogStyle is still null here, so this path
            // always gets InterstitialVMVView.
            if (adMediaView != null) {
                //视频，手动创建一个View
                this.mInterstitialView = createAdView(Orientation.VERTICAL);
                bindMediaView(mInterstitialView, null);
                mLoaderEvent.onLoaded(this);
            } else {
                mLoaderEvent.onAdFailed(YdError.create("media and imgUrl is empty"));
            }
            return;
        }
        // Asynchronous; success goes to onMainImageLoaded and failure goes straight to the event's
        // onAdFailed.
        ImageLoader.loadImageDrawable(url, this::onMainImageLoaded, mLoaderEvent::onAdFailed);
    }

    private void render() {
        // Uses a default call-to-action text when the material's is empty, and shake mode replaces
        // either one.
        String cat = StringUtils.checkEmpty(mMaterial.getCallToAction(), () -> "查看详情");
        if (isShakeType) {
            cat = "摇一摇或点击跳转";
        }
        mInterstitialView.setTitle(mMaterial.getTitle())
                .setCAT(cat)
                .setDes(mMaterial.getDescription());

        // A ready logo bitmap is preferred over downloading from the logo URL.
        if (mMaterial.getAdLogo() != null) {
            loadAdIcon(mMaterial.getAdLogo());
        } else if (!TextUtils.isEmpty(mMaterial.getAdLogoUrl())) {
            ImageLoader.loadImageBitmap(mMaterial.getAdLogoUrl(), this::loadAdIcon);
        }
        mLayout.addFilterViews(adContainer, mInterstitialView.getCATView());
    }

    /**
     * Does nothing when no rain overlay exists.
     */
    private void stopRain() {
        Optional.ofNullable(rainTextureView).ifPresent(RainTextureView::stop);
    }

    private void onCloseClicked(View v) {
        dialog.dismiss();
    }

    /**
     * The action view is centred over the ad container, registered as a filter view, and also
     * handed to custom views that implement BindActionView.
     */
    @Override
    public void addActionView(View actionView) {
        if (actionView == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adContainer.addView(actionView, params);
        mLayout.addFilterViews(actionView);

        if (mInterstitialView instanceof BindActionView) {
            ((BindActionView) mInterstitialView).bindActionView(actionView);
        }
    }

    @Override
    public boolean showDialog(Activity activity) {
        render();
        // A new dialog is built on every call; the window feature must be requested before
        // setContentView, as Android requires.
        dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setWindowAnimations(R.style.yd_saas_dialog_scale);
        dialog.getWindow().setDimAmount(0.7f);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // If sizing fails, the dialog has been created but is never shown and false is returned.
        if (!addAdView()) {
            return false;
        }
        dialog.setContentView(getNativeAdView());

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and outside touches cannot close it; only the close button, auto-close,
        // closeDialog or destroy can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this::onDialogDismissed);
        addAppInfo();
        dialog.show();
        return true;
    }

    @Override
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Clearing the reference makes later closeDialog and onClicked calls no-ops.
     */
    @Override
    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        this.dialog = null;
    }

    @Override
    public View getCATView() {
        return Optional.of(mInterstitialView).map(InnerNativeCustomView::getCATView).orElse(null);
    }

    /**
     * The array can hold a null entry when no rain overlay is active.
     */
    @Override
    public View[] getClicks() {
        if (isOnlyButton()) {
            return null;
        }
        return new View[]{rainTextureView, adContainer};
    }

    /**
     * Created lazily once and reused, so every showDialog sets the same wrapper holding mLayout.
     */
    @Override
    public NativeAdView getNativeAdView() {
        if (nativeAdView == null) {
            nativeAdView = new NativeAdView(mContext);
            nativeAdView.addView(getSelfView(), ViewHelper.getMatchParent());
        }
        return nativeAdView;
    }

    @Override
    public ViewGroup getSelfView() {
        return mLayout;
    }

    /**
     * Rain always stops on a click, but the dialog closes only when auto-close is set and it is
     * showing.
     */
    @Override
    public void onClicked() {
        stopRain();
        if (mIsAutoClose && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public NativeInterstitialView setAutoClose(boolean autoClose) {
        mIsAutoClose = autoClose;
        return this;
    }

    @Override
    public NativeInterstitialView setClickType(int clickType) {
        this.clickType = clickType;
        return this;
    }

    /**
     * FLOAT_TOP_RIGHT keeps the layout's default placement. Other positions drop the top and right
     * alignment and anchor both views 20dp above or below the ad container.
     */
    @Override
    public NativeInterstitialView setClosePos(@NonNull CloseButtonPosition p) {
        //关闭按钮位置
        if (p == CloseButtonPosition.FLOAT_TOP_RIGHT) {
            return this;
        }
        final RelativeLayout.LayoutParams skipParams = (RelativeLayout.LayoutParams) mSkip.getLayoutParams();
        final RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
        skipParams.removeRule(RelativeLayout.ALIGN_RIGHT);
        skipParams.removeRule(RelativeLayout.ALIGN_TOP);
        closeParams.removeRule(RelativeLayout.ALIGN_RIGHT);
        closeParams.removeRule(RelativeLayout.ALIGN_TOP);
        final int px = DeviceUtil.dip2px(20f);
        switch (p) {
            case IMAGE_TOP_RIGHT:
                skipParams.addRule(RelativeLayout.ABOVE, R.id.yd_saas_interstitial_ad_container);
                skipParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.yd_saas_interstitial_ad_container);
                skipParams.setMargins(0, 0, 0, px);
                mSkip.setLayoutParams(skipParams);

                closeParams.addRule(RelativeLayout.ABOVE, R.id.yd_saas_interstitial_ad_container);
                closeParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.yd_saas_interstitial_ad_container);
                closeParams.setMargins(0, 0, 0, px);
                break;
            case IMAGE_BOTTOM_CENTER:
                skipParams.addRule(RelativeLayout.BELOW, R.id.yd_saas_interstitial_ad_container);
                skipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                skipParams.setMargins(0, px, 0, 0);
                mSkip.setLayoutParams(skipParams);

                closeParams.addRule(RelativeLayout.BELOW, R.id.yd_saas_interstitial_ad_container);
                closeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                closeParams.setMargins(0, px, 0, 0);
                break;
            // Values without a case return before applying the close button params.
            default:
                return this;
        }
        closeView.setLayoutParams(closeParams);
        return this;
    }

    /**
     * Scales so that an input of 50 gives 20dp; for example, 100 gives 40dp and 25 gives 10dp.
     * Zero or negative input is ignored.
     */
    @Override
    public NativeInterstitialView setCloseViewSize(int closeViewSize) {
        if (closeViewSize <= 0) {
            return this;
        }
        final int baseSize = 20;
        final ViewGroup.LayoutParams params = closeView.getLayoutParams();
        params.width = params.height = DeviceUtil.dip2px(closeViewSize * baseSize / 50f);
        closeView.setLayoutParams(params);
        return this;
    }

    @Override
    public NativeInterstitialView setCountDown(boolean autoTag, int showDuration) {
        // Without a countdown, the close button shows immediately and no count is set.
        if (!autoTag) {
            mSkip.setVisibility(View.INVISIBLE);
            closeView.setVisibility(View.VISIBLE);
        } else {
            // Close stays hidden until the countdown finish callback calls showCloseView(). The
            // count is set on this path.
            mSkip.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.INVISIBLE);
            mSkip.setCount(showDuration);
        }
        return this;
    }

    /**
     * Read by createAdView and addAdView, so it only affects the chosen view if it is set before
     * the main image callback runs.
     */
    @Override
    public NativeInterstitialView setDialogStyle(Orientation orientation) {
        this.dialogStyle = orientation;
        return this;
    }

    /**
     * Switches the layout to filter pattern 2 and installs isRainItemClicked as its out-intercept
     * while the overlay exists; false leaves everything unchanged.
     */
    @Override
    public NativeInterstitialView setRainView(boolean show) {
        if (!show) {
            return this;
        }
        rainTextureView = new RainTextureView(mContext);
        mLayout.setFilterPattern(2);
        mLayout.setOutIntercept(this::isRainItemClicked);

        rainTextureView.setAutoRemove();
        rainTextureView.setOnStatusListener(this::resetRainView);
        return this;
    }

    /**
     * Restores filter pattern 0 and drops the reference, so isRainItemClicked then returns false.
     */
    private void resetRainView() {
        rainTextureView = null;
        mLayout.setFilterPattern(0);
    }

    @Override
    public NativeInterstitialView setShakeType(boolean shakeType) {
        this.isShakeType = shakeType;
        return this;
    }

    @Override
    public NativeInterstitialView startCountdown() {
        // Starts only when setCountDown(true, ...) left the skip view visible; otherwise nothing
        // happens.
        if (mSkip.getVisibility() == View.VISIBLE) {
            mSkip.start();
        }
        return this;
    }
}
