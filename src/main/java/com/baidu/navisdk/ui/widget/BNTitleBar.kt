/*
 * Title bar widget that inflates a back button and a title text into itself, then styles them from
 * BNTitleBar XML attributes. The init block inflates, looks up the children and applies attributes
 * in that order, since the lookups need the inflated children and the styling needs the lookups.
 * After construction, the public setters change the same two child views directly.
 */
package com.baidu.navisdk.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.baidu.navisdk.embed.R

/**
 * 标题栏
 */
class BNTitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BNRelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Both children stay null if the layout has no view with that id, and every method reaches
     * them through safe calls, so it then does nothing.
     */
    private var backIcon: ImageView? = null
    private var title: TextView? = null

    // title 显示状态枚举
    private val visibilityFlags = intArrayOf(View.VISIBLE, View.INVISIBLE, View.GONE)

    init {
        LayoutInflater.from(context).inflate(R.layout.bnav_layout_title_bar, this, true)
        initView()
        setViewProperty(context, attrs)
    }

    private fun initView(){
        backIcon = findViewById(R.id.back_btn)
        title = findViewById(R.id.title)
    }

    /**
     * Reads only attributes present in XML, and without an attribute set it keeps the inflated
     * defaults. Zero or empty values are skipped too, so a dimension of 0, a color of 0 (fully
     * transparent black) or an empty title keeps the layout's own value.
     */
    private fun setViewProperty(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.BNTitleBar)
        if (typedArray.hasValue(R.styleable.BNTitleBar_back_drawable)) {
            val res = typedArray.getResourceId(R.styleable.BNTitleBar_back_drawable, -1)
            if (res != -1) {
                backIcon?.setImageResource(res)
            }
        }
        if (typedArray.hasValue(R.styleable.BNTitleBar_back_paddingHorizontal)) {
            // Padding is set on the left and right only, and top and bottom are reset to 0.
            val value = typedArray.getDimensionPixelSize(R.styleable.BNTitleBar_back_paddingHorizontal, 0)
            if (value != 0) {
                backIcon?.setPadding(value, 0, value, 0)
            }
        }
        if(typedArray.hasValue(R.styleable.BNTitleBar_title_text)){
            val titleText = typedArray.getString(R.styleable.BNTitleBar_title_text)
            if(!titleText.isNullOrEmpty()){
                title?.text = titleText
            }
        }
        if (typedArray.hasValue(R.styleable.BNTitleBar_title_textSize)) {
            val value = typedArray.getDimensionPixelSize(R.styleable.BNTitleBar_title_textSize, 0)
            if (value != 0) {
                // The dimension is already in pixels, so it is set in PX units to avoid scaling it
                // a second time.
                title?.setTextSize(TypedValue.COMPLEX_UNIT_PX, value.toFloat())
            }
        }
        if (typedArray.hasValue(R.styleable.BNTitleBar_title_textColor)) {
            val value = typedArray.getColor(R.styleable.BNTitleBar_title_textColor, 0)
            if (value != 0) {
                title?.setTextColor(value)
            }
        }
        if(typedArray.hasValue(R.styleable.BNTitleBar_title_textVisibility)){
            val visibility = typedArray.getInt(R.styleable.BNTitleBar_title_textVisibility, -1)
            if(visibility != -1){
                // The attribute's integer indexes visibilityFlags, e.g. 1 gives INVISIBLE and 2
                // gives GONE.
                title?.visibility = visibilityFlags[visibility]
            }
        }
        // Recycled once all attributes are read, and the array can't be used after this.
        typedArray.recycle()
    }

    /**
     * 设置返回按钮点击事件
     */
    fun setBackClickListener(listener: View.OnClickListener?) {
        backIcon?.setOnClickListener(listener)
    }

    /**
     * 设置返回的icon
     */
    fun setBackDrawable(@DrawableRes drawableId: Int) {
        backIcon?.setImageResource(drawableId)
    }

    /**
     * 设置返回的icon
     */
    fun setBackDrawable(drawable: Drawable?) {
        backIcon?.setImageDrawable(drawable)
    }

    /**
     * 设置title的文本
     */
    fun setTitleText(@StringRes textId: Int){
        // Unlike the String overload, this leaves the title's visibility as it is.
        title?.setText(textId)
    }

    /**
     * 设置title的文本
     */
    fun setTitleText(text: String?){
        // A null or empty title is hidden with GONE so it takes no space. Any other text makes it
        // visible again, even if it was hidden earlier.
        title?.visibility = if(text.isNullOrEmpty()){
            View.GONE
        }else{
            View.VISIBLE
        }
        title?.text = text
    }

    /**
     * 设置标题的字体大小
     */
    fun setTitleTextSize(unit: Int, size: Float){
        // unit is a TypedValue complex unit, e.g. COMPLEX_UNIT_SP, and size is read in that unit.
        title?.setTextSize(unit, size)
    }

    /**
     * 设置标题的字体颜色
     */
    fun setTitleTextColor(@ColorInt color: Int){
        title?.setTextColor(color)
    }

    /**
     * 设置标题的可见性
     */
    fun setTitleVisibility(visibility: Int){
        title?.visibility = visibility
    }

}
