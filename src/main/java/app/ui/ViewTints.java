/*
 * Applies color tints from color resources to image views and buttons.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.brivilia.solberex.R;

public class ViewTints {


    /**
     * setSupportBackgroundTintList is a restricted AppCompat API, hence the lint suppression. The
     * color becomes a single-state list, so every state gets the same tint.
     */
    @SuppressLint("RestrictedApi")
    static public void setBackgroundTint(Context ctx, AppCompatImageView background, int resColor)
    {
        ColorStateList colors = ColorStateList.valueOf(ContextCompat.getColor(ctx, resColor));
        background.setSupportBackgroundTintList(colors);
    }

    static public void setIconTint(Context ctx, ImageButton applyButton)
    {
        // Uses the button_icon color state list, so the icon tint can change with the button's
        // state.
        applyButton.setImageTintList(ctx.getResources().getColorStateList(R.color.button_icon));
    }
}
