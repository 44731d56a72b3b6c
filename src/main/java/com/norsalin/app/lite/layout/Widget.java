/*
 * A compound view showing a caption, an amount and an icon from the widget layout. The constructor
 * reads the XML attributes and inflates the children. onFinishInflate then binds those children
 * and applies the stored values. setEnabled forwards the enabled state to the inner constraint
 * layout once that layout exists.
 */
package com.norsalin.app.lite.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norsalin.app.lite.R;

/**
 * Custom widget showing a title, an amount and an icon
 */
public class Widget extends ConstraintLayout {
    private Context Context;
    private String mTitleText;
    private String mAmount;
    private int mIcon;
    private TextView mTextView;
    private TextView mAmountView;
    private ImageView mImageView;
    private ConstraintLayout mConstraintLayout;

    public Widget(Context context) {
        this(context, null);
        // A view built in code is not inflated from XML, so the framework does not call
        // onFinishInflate; calling it here binds the children.
        onFinishInflate();
    }

    public Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Widget, 0, 0);

        mTitleText = a.getString(R.styleable.Widget_widgetCaption);
        mAmount = a.getString(R.styleable.Widget_widgetCount);
        mIcon = a.getResourceId(R.styleable.Widget_widgetImage, 0);
        boolean isEnabled = a.getBoolean(R.styleable.Widget_android_enabled, true);
        a.recycle();
        // The children do not exist yet at this point, so the inner layout is skipped here and
        // updated again at the end of onFinishInflate.
        setEnabled(isEnabled);
        inflate(getContext(), R.layout.widget, this);
    }

    /**
     * Requires onFinishInflate to have run first, because mAmountView is null until then.
     */
    public void setAmount(String amount) {
        mAmount = amount;
        mAmountView.setText(amount);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView = findViewById(R.id.textTitle);
        mTextView.setText(mTitleText);

        mAmountView = findViewById(R.id.textAmount);
        setAmount(mAmount);

        mImageView = findViewById(R.id.imageIcon);
        mImageView.setImageResource(mIcon);

        mConstraintLayout = findViewById(R.id.widgetConstraintLayout);
        Drawable drawable = Context.getDrawable(R.drawable.widget_shape);
        mConstraintLayout.setBackground(drawable);

        setEnabled(isEnabled());
    }

    @Override
    public void setEnabled(boolean flag){
        super.setEnabled(flag);
        if(mConstraintLayout != null){
            mConstraintLayout.setEnabled(flag);
        }
    }

}
