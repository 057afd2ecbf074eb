/*
 * Shows the game menu with two tappable layouts, one opening DiceActivity and the other
 * RouletteActivity through UiUtil.startActivity. This activity is the click listener for both and
 * tells them apart by view identity.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvalor.wifi.R;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;
import com.galbelix.toolkit.widget.ActionTitleBar;

/**
 * 游戏选择界面。
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout diceLayout = null;
    private RelativeLayout rouletteLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        initViews();
    }

    /** @Override View.OnClickListener interface */
    @Override
    public void onClick(View view) {
        // Compared by reference with the two layouts found in initViews; a click from any other
        // view does nothing.
        if (view == diceLayout) {
            // 摇骰子
            UiUtil.startActivity(this, DiceActivity.class);
        } else if (view == rouletteLayout) {
            // 幸运大转盘
            UiUtil.startActivity(this, RouletteActivity.class);
        }
    }

    private void initViews() {
        // Only the back action is enabled; with no custom action set up, title-bar taps go to the
        // inherited onAction.
        titleBar = (ActionTitleBar) findViewById(R.id.ft_action_title_bar);
        titleBar.setBackActionEnabled(true);
        titleBar.setOnActionTitleBarEventListener(this);
        titleBar.setTitleText(R.string.game);

        diceLayout = (RelativeLayout) findViewById(R.id.game_layout_dice);
        diceLayout.setOnClickListener(this);
        rouletteLayout = (RelativeLayout) findViewById(R.id.game_layout_roulette);
        rouletteLayout.setOnClickListener(this);
    }

}
