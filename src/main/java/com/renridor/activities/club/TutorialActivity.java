/*
 * Full-screen tutorial screen that draws behind the status bar and closes with a fade when its
 * single button is tapped. It wraps its base context before creation, so resources resolve in the
 * locale saved in preferences.
 */
package com.renridor.activities.club;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.CEHLContextWrapper;
import com.renridor.R;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.DrawableCenteredButton;

public class TutorialActivity extends AppCompatActivity
{
    @BindView(R.id.full_screen_dialog_button)
    DrawableCenteredButton fullScreenDialogButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the layout inflates with its attributes.
        setTheme(R.style.AppThemeWithBackground);

        // lay out the content behind the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setContentView(R.layout.activity_tutorial);
        // Binding has to follow setContentView, because the views are looked up in the window's
        // decor view.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.full_screen_dialog_button)
    public void clickedButton()
    {
        finish();
        // Called right after finish so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // attachBaseContext runs before onCreate, so every resource lookup in this activity sees
        // the locale read from preferences.
        super.attachBaseContext(CEHLContextWrapper.wrap(newBase, PreferenceUtils.getCurrentLocaleObject(newBase)));
    }
}
