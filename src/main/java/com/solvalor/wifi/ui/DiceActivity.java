/*
 * Runs the dice screen. A start click that passes the network check clears the previous result and
 * asks the server for a roll through RouletteApi, with DicePrizeCallback handling the reply.
 * startRolling hides the button and posts rollRunnable on the main-thread Handler, and pickFace
 * picks the face image for a win or a loss. handler, rollRunnable, rollCount and result are
 * package-visible, within reach of the helper classes in this package.
 */
package com.solvalor.wifi.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solvalor.wifi.R;
import com.solvalor.wifi.api.RouletteApi;
import com.solvalor.wifi.api.RouletteApi.RouletteResult;
import com.solvalor.wifi.app.BaseActivity;
import com.solvalor.wifi.helper.UiUtil;

import java.util.Random;

/**
 * 掷骰子活动界面。
 */
public class DiceActivity extends BaseActivity implements View.OnClickListener {

    private static final int rollDuration = 20;
    private static final int rollInterval = 50;

    /**
     * Face images for one to six, in order; pickFace picks from this array for a losing roll.
     */
    private static final int[] DICE_FACES = {
        R.drawable.ic_game_dice_1,
        R.drawable.ic_game_dice_2,
        R.drawable.ic_game_dice_3,
        R.drawable.ic_game_dice_4,
        R.drawable.ic_game_dice_5,
        R.drawable.ic_game_dice_6,
    };

    Button startButton = null;
    ImageView diceImage = null;

    /**
     * Created with the activity on the UI thread, so posted runnables run on the main thread and
     * may update views.
     */
    final Handler handler = new Handler();
    final Runnable rollRunnable = new DiceRollRunnable(this);

    private final Random random = new Random();

    int rollCount = 0;

    // 中奖情况
    RouletteResult result = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dice);
        initViews();
    }

    @Override
    public void onClick(View view) {
        if (view == startButton) {
            // 开始抽奖
            if (UiUtil.checkNetwork(this, true)) {
                // The previous outcome is cleared before each new request.
                result = null;
                requestDice();
            }
        }
    }

    private void initViews() {
        startButton = (Button) findViewById(R.id.dice_button_start);
        startButton.setOnClickListener(this);
        diceImage = (ImageView) findViewById(R.id.dice_image_view_dice);
    }

    final void startRolling() {
        // 此时摇骰子
        startButton.setVisibility(View.INVISIBLE);
        // Removing any pending post first keeps a second start from running two roll loops at
        // once.
        handler.removeCallbacks(rollRunnable);
        handler.post(rollRunnable);
    }

    private void requestDice() {
        final RouletteApi rouletteApi = new RouletteApi(this);
        rouletteApi.rollDice(new DicePrizeCallback(this, rouletteApi));
    }

    /**
     * A win always shows the six face. A loss draws nextInt(5), an index from 0 to 4, so only
     * faces one to five can appear; for example, a draw of 2 shows the three face. The value
     * returned is a drawable resource id, not a number of pips.
     */
    final int pickFace(boolean win) {
        // 选择一个骰子面
        int val = R.drawable.ic_game_dice_6;
        if (!win) {
            val = random.nextInt(DICE_FACES.length - 1);
            if (val >= 0 && val < DICE_FACES.length - 1) {
                val = DICE_FACES[val];
            } else {
                // 默认的骰子为1
                val = R.drawable.ic_game_dice_1;
            }
        }
        return val;
    }

}
