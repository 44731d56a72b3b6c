/*
 * A row inflated from detail_item_icon_link whose XML attributes choose plain value text, an
 * editable field, a password field or a checkbox, with an optional icon and link view. The
 * two-argument constructor reads the attributes and shows the matching child. It then calls
 * initIcon and initLink, which hide unused views and re-anchor the rest. Afterwards, setValue and
 * check update the value text and the checkbox.
 */
package com.norsalin.app.lite.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norsalin.app.lite.R;

public class RowLayout extends LinearLayout {
    /**
     * Set from the rowType attribute. At most one of these becomes true, and all stay false for
     * plain text or an unknown type.
     */
    private boolean isCheckbox;
    private boolean isEditText;
    private boolean isPassword;

    /**
     * Values of the rowType attribute; 0 is also the default when the attribute is missing.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_EDIT = 1;
    private static final int TYPE_PASSWORD = 2;
    private static final int TYPE_CHECKBOX = 3;
    /**
     * These go straight to setMargins, so they are pixels, not density-independent units.
     */
    private static final int MARGIN_25 = 25;
    private static final int MARGIN_40 = 40;

    public RowLayout(Context context) {
        super(context);
        // Created from code, the row is only inflated. No attributes are read, so every child
        // keeps the visibility the layout file gives it.
        LayoutInflater.from(context).inflate(R.layout.detail_item_icon_link, this);
    }

    public RowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        String titleText;
        String valueText;
        boolean hasIcon;
        boolean hasLink;
        int iconToUse;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RowLayout, 0, 0);
        try {
            titleText = typedArray.getString(R.styleable.RowLayout_rowTitle);
            valueText = typedArray.getString(R.styleable.RowLayout_rowValue);
            hasIcon = typedArray.getBoolean(R.styleable.RowLayout_rowHasIcon, false);
            hasLink = typedArray.getBoolean(R.styleable.RowLayout_rowHasLink, false);
            // The drawable resource id is read as a plain integer, falling back to
            // ico_list_driver.
            iconToUse = typedArray.getInt(R.styleable.RowLayout_rowIcon, R.drawable.ico_list_driver);

            int type = typedArray.getInt(R.styleable.RowLayout_rowType, 0);
            if(type == TYPE_TEXT){
                isEditText = false;
            }else if(type == TYPE_EDIT){
                isEditText = true;
            }else if(type == TYPE_PASSWORD){
                isPassword = true;
            }else if(type == TYPE_CHECKBOX){
                isCheckbox = true;
            }

        } finally {
            typedArray.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.detail_item_icon_link, this);

        TextView title = (TextView) findViewById(R.id.detail_title);
        title.setText(titleText);

        TextView value = (TextView) findViewById(R.id.detail_value);
        value.setText(valueText);

        EditText editText = (EditText) findViewById(R.id.detail_edit);
        // Password rows also show the edit field. The check below then replaces the plain text
        // input type with a password one.
        if(isEditText || isPassword){
            value.setVisibility(GONE);
            editText.setVisibility(VISIBLE);
            editText.setText(valueText);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        if(isPassword){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        CheckBox checkbox = (CheckBox) findViewById(R.id.detail_checkbox);
        if(isCheckbox){
            value.setVisibility(GONE);
            checkbox.setVisibility(VISIBLE);
        }

        initIcon(hasIcon, iconToUse, title);
        initLink(hasLink, editText, value);
    }

    public void initIcon(boolean hasIcon, int iconToUse, TextView title) {
        ImageView icon = (ImageView) findViewById(R.id.detail_icon);
        // Without an icon, the title moves to the parent's left edge with a 40-pixel margin. The
        // image resource is still set on the hidden view.
        if (!hasIcon) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)title.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.setMargins(MARGIN_40, 0, 0, 0);

            icon.setVisibility(GONE);
        }
        icon.setImageResource(iconToUse);
    }

    public void initLink(boolean hasLink, EditText editText, TextView value) {
        View link = findViewById(R.id.detail_link);
        // Without a link, the value, edit field and checkbox are pinned to the parent's right edge
        // (40, 40 and 25 pixels in) to take the link's space.
        if (!hasLink) {

            RelativeLayout.LayoutParams valueParams = (RelativeLayout.LayoutParams)value.getLayoutParams();
            valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            valueParams.setMargins(0, 0, MARGIN_40, 0);

            RelativeLayout.LayoutParams editParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            editParams.setMargins(0, 0, MARGIN_40, 0);

            CheckBox checkbox = (CheckBox) findViewById(R.id.detail_checkbox);
            RelativeLayout.LayoutParams checkParams = (RelativeLayout.LayoutParams) checkbox.getLayoutParams();
            checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkParams.setMargins(0, 0, MARGIN_25, 0);

            link.setVisibility(GONE);
        }
    }

    public void setValue(String value){
        TextView field = (TextView) findViewById(R.id.detail_value);
        // Changes the text only while detail_value is visible, so it does nothing on edit,
        // password or checkbox rows.
        if(field.getVisibility() == VISIBLE) {
            field.setText(value);
        }
    }

    public void check(boolean isChecked){
        CheckBox box = (CheckBox) findViewById(R.id.detail_checkbox);
        // Applies whether or not the checkbox is visible.
        box.setChecked(isChecked);
    }
}
