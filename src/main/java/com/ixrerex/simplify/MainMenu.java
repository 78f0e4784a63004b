/*
 * Runs the whole menu and game flow inside one activity: every screen is a layout in one content
 * view, shown or hidden by switching visibility. The screen ids form a tree rooted at the main
 * menu. A screen's depth in the tree picks whether a slide is horizontal or vertical, and its
 * parent is where Back goes. Animated switches go through switchScreen, which shares the
 * isAnimating flag with onBackPressed and uses the static currentScreen and nextScreen fields.
 * Progress, scores, unlocks and theme live in GameSettings. onCreate loads GameSettings before
 * anything reads it. showEndScreen records each finished level, unlocks what follows and saves.
 */
package com.ixrerex.simplify;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainMenu extends Activity {

    /**
     * Built in initScreens. depthOf gives the slide axis in switchScreen, and parentValueOf gives
     * the Back target in onBackPressed.
     */
    TreeNode<Integer> screenTree;
    /**
     * The screen currently shown. During a slide it still names the old screen until
     * onAnimationEnd copies nextScreen into it.
     */
    static int currentScreen;
    static int nextScreen;
    /**
     * Selected row: 0 easy, 1 medium, 2 hard, set by the mode buttons. It indexes mapRawIds,
     * scores and unlocked, and SimplifyLevelButton.onDraw reads it directly.
     */
    static int difficulty;
    /**
     * 0-based level within the current difficulty, 0 to 11; the next-level and retry buttons read
     * it when clicked.
     */
    static int currentLevel;
    /**
     * True from the start of a switchScreen slide until its onAnimationEnd. While it is set,
     * further switches and Back presses are ignored.
     */
    boolean isAnimating;
    boolean levelsBuilt = false;
    /**
     * -1 means the grid has not been measured yet. The first posted layout runnable computes these
     * three values and later buttons reuse them.
     */
    int cellSize = -1;
    int marginX = -1;
    int marginY = -1;

    SoundPool soundPool;
    MediaPlayer musicPlayer;
    List<SimplifyLevelButton> levelButtons;

    /**
     * Gives the toggles and reset button their animated effects and syncs the toggles with saved
     * settings. The theme toggle is checked for the classic theme, not the dark one.
     */
    protected void initButtonStyles() {
        ((SimplifyToggleButton)findViewById(R.id.theme)).effect = new RectEffect(0.0f, 0.0f);
        ((SimplifyButton)findViewById(R.id.resetAll)).effect = new BlueTile(0.0f, 0.0f);

        ((SimplifyToggleButton)findViewById(R.id.sound)).effect = new GreenCell(0.0f, 0.0f);

        ((SimplifyToggleButton)findViewById(R.id.theme)).setChecked(!GameSettings.isDarkTheme());
        ((SimplifyToggleButton)findViewById(R.id.sound)).setChecked(GameSettings.isSoundEnabled());


        findViewById(R.id.theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(GameSettings.isDarkTheme())
                    GameSettings.theme = GameSettings.Theme.Normal;
                else
                    GameSettings.theme = GameSettings.Theme.Dark;

                // Apply and save changed settings
                GameSettings.saveSettings(MainMenu.this);

                // Recreate activity pre-doing the animation
                Intent intent = getIntent();
                // onCreate only tests whether this extra is present, so either value makes the
                // recreated activity open on the settings screen instead of the main menu.
                if(GameSettings.isDarkTheme())
                    intent.putExtra("theme", "dark");
                else
                    intent.putExtra("theme", "classic");

                // Recreating rebuilds every view, so getTheme applies the newly saved theme. The
                // pending transition swaps the default animation for the flash.
                recreate();
                overridePendingTransition(R.anim.menu_animation_flash_in, R.anim.menu_animation_flash_out);
            }
        });
    }

    /**
     * Layers the dark style over the base theme when dark is selected. It depends on GameSettings
     * being loaded, which onCreate does as its first step.
     */
    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        if(GameSettings.isDarkTheme())
            theme.applyStyle(R.style.DarkTheme, true);
        return theme;
    }

    /**
     * Starts the 0-based level of the current difficulty from the picker. If a slide is
     * already running the switch is dropped, but the level still loads.
     */
    protected void loadLevel(int level) {
        // Set before anything else, because the end screen and the next and retry buttons use
        // currentLevel afterwards.
        currentLevel = level;
        switchScreen(R.id.pickLevelLinearLayout, R.id.gameLinearLayout, false);

        // Feed file
        DataInputStream dis = new DataInputStream(getResources().openRawResource(MapLoader.mapRawIds[difficulty][level]));
        // A read failure is only printed and the method goes on, so the game screen still slides
        // in.
        try {
            ((GameView)findViewById(R.id.gameView)).loadLevel(dis);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Reset transparency
        findViewById(R.id.gameLinearLayout).setAlpha(1.0f);
    }

    /**
     * Slides from oldScreen to newScreen; reverseAnimation means moving back toward the root. The
     * layer is the old screen's depth, one less when going back, so the return from pickLevel to
     * pickMode uses the same layer, and axis, as the forward move from pickMode into pickLevel.
     * Even layers slide along X and odd layers along Y.
     */
    protected void switchScreen(int oldScreen, int newScreen, boolean reverseAnimation) {

        // A dropped switch leaves the caller's other changes in place, for example a new
        // difficulty or a loaded level.
        if(isAnimating)
            return;

        isAnimating = true;

        // Stored in fields because the end listener hides and reveals the screens by reading these
        // values when the animation finishes.
        currentScreen = oldScreen;
        nextScreen = newScreen;

        int layer = screenTree.depthOf(oldScreen);
        if(reverseAnimation)
            layer--;

        // Move new screen to starting point
        findViewById(newScreen).setVisibility(View.VISIBLE);
        // The incoming screen is put back at the origin, since earlier switches may have left it
        // parked off-screen.
        findViewById(newScreen).setX(0);
        findViewById(newScreen).setY(0);

        Animation animation;
        if(reverseAnimation) {
            if (layer % 2 == 0) {
                // Going back parks the old screen one full width to the right (or one height below
                // on odd layers). Going forward parks it on the opposite side.
                findViewById(oldScreen).setX(1 * findViewById(R.id.mainActivity).getWidth());
                animation = AnimationUtils.loadAnimation(this, R.anim.menu_animation_next_out);
            } else {
                findViewById(oldScreen).setY(1 * findViewById(R.id.mainActivity).getHeight());
                animation = AnimationUtils.loadAnimation(this, R.anim.menu_animation_next_out_sec);
            }
        }
        else {
            if (layer % 2 == 0) {
                findViewById(oldScreen).setX(-1 * findViewById(R.id.mainActivity).getWidth());
                animation = AnimationUtils.loadAnimation(this, R.anim.menu_animation_next_in);
            } else {
                findViewById(oldScreen).setY(-1 * findViewById(R.id.mainActivity).getHeight());
                animation = AnimationUtils.loadAnimation(this, R.anim.menu_animation_next_in_sec);
            }
        }

        // Ends the switch: hides the old screen and the end screen, makes the new screen clickable
        // again, and clears isAnimating so input is accepted again.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hide last screen
                findViewById(currentScreen).setVisibility(View.INVISIBLE);

                // Hide the end screen in any transition
                findViewById(R.id.endScreenLayout).setVisibility(View.INVISIBLE);

                // The screen passed to the last switchScreen call becomes current here, not when
                // the switch starts.
                currentScreen = nextScreen;
                findViewById(currentScreen).setClickable(true);

                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both views get the same Animation instance, so this one listener ends the whole switch.
        findViewById(newScreen).setAnimation(animation);
        findViewById(oldScreen).setAnimation(animation);

    }

    /**
     * Builds the navigation tree and hides every screen except the starting one. fromSettings is
     * true after a theme change, so the activity reopens on settings.
     */
    protected void initScreens(boolean fromSettings)
    {
        // addChild hangs a screen under the root, and attach(child, parent) hangs it under another
        // screen. The game and end screens both sit under the level picker, so Back from either
        // returns there.
        screenTree = new TreeNode<>(R.id.mainMenuLinearLayout);

        screenTree.addChild(R.id.creditsLinearLayout);
        screenTree.addChild(R.id.settingsLinearLayout);
        screenTree.addChild(R.id.pickModeLinearLayout);
        screenTree.addChild(R.id.finishedLayout);

        screenTree.attach(R.id.pickLevelLinearLayout, R.id.pickModeLinearLayout);
        screenTree.attach(R.id.gameLinearLayout, R.id.pickLevelLinearLayout);

        screenTree.attach(R.id.endScreenLayout, R.id.pickLevelLinearLayout);
        screenTree.attach(R.id.resetLayout, R.id.settingsLinearLayout);

        screenTree.attach(R.id.policyLayout, R.id.creditsLinearLayout);

        findViewById(R.id.finishedLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.gameLinearLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.pickModeLinearLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.creditsLinearLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.pickLevelLinearLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.templateLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.endScreenLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.resetLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.policyLayout).setVisibility(View.INVISIBLE);

        findViewById(R.id.finishedLayout).setVisibility(View.INVISIBLE);
        // Only one of main menu and settings stays visible, and currentScreen must match it for
        // Back and later switches.
        if(!fromSettings) {
            findViewById(R.id.settingsLinearLayout).setVisibility(View.INVISIBLE);
            currentScreen = R.id.mainMenuLinearLayout;
        }
        else
        {
            findViewById(R.id.mainMenuLinearLayout).setVisibility(View.INVISIBLE);
            currentScreen = R.id.settingsLinearLayout;
        }
    }

    /**
     * Copies every difficulty's tier for each of the 12 levels into the buttons' indicators, then
     * refreshes the mode buttons. It indexes levelButtons by level, so entry i must be the button
     * for level i+1, and all 12 must already be added.
     */
    protected void refreshLevelStates()
    {
        for(int difficulty = 0; difficulty < 3; difficulty++) {
            for(int level = 0; level < 12; level++)
            {
                levelButtons.get(level).levelState.targets[difficulty] = GameSettings.tierAt(difficulty, level);
            }
        }

        updateDifficultyButtons();
    }

    /**
     * Works like loadLevel but slides from the end screen. The end screen's next button also calls
     * it with currentLevel+1.
     */
    protected void retryLevel(int level) {
        currentLevel = level;
        switchScreen(R.id.endScreenLayout, R.id.gameLinearLayout, false);

        // Feed file
        DataInputStream dis = new DataInputStream(getResources().openRawResource(MapLoader.mapRawIds[difficulty][level]));
        try {
            ((GameView)findViewById(R.id.gameView)).loadLevel(dis);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Reset transparency
        findViewById(R.id.gameLinearLayout).setAlpha(1.0f);
    }

    /**
     * Medium follows row 1 and hard follows row 2; easy is never locked here. Locked buttons lose
     * clickability and take the locked colours. This runs from onResume, after onCreate has set
     * the click listeners. setOnClickListener makes a view clickable, so this order is what keeps
     * locked rows unclickable.
     */
    protected void updateDifficultyButtons()
    {
        if(GameSettings.isRowUnlocked(1)) {
            Button medium = findViewById(R.id.medium);
            medium.setClickable(true);
            medium.setBackgroundColor(GameSettings.getTheme().buttonColor);
            medium.setTextColor(GameSettings.getTheme().buttonTextColor);
        }
        else{
            Button medium = findViewById(R.id.medium);
            medium.setClickable(false);
            medium.setBackgroundColor(GameSettings.getTheme().lockedButtonColor);
            medium.setTextColor(GameSettings.getTheme().lockedTextColor);
        }

        if(GameSettings.isRowUnlocked(2)) {
            Button hard = findViewById(R.id.hard);
            hard.setClickable(true);
            hard.setBackgroundColor(GameSettings.getTheme().buttonColor);
            hard.setTextColor(GameSettings.getTheme().buttonTextColor);
        }
        else{
            Button hard = findViewById(R.id.hard);
            hard.setClickable(false);
            hard.setBackgroundColor(GameSettings.getTheme().lockedButtonColor);
            hard.setTextColor(GameSettings.getTheme().lockedTextColor);
        }
    }

    /**
     * Shows results with a flash fade and not through switchScreen, so isAnimating is not set. The
     * game screen is hidden with zero alpha and moved off to the right. Afterwards the method
     * records the score, updates unlocks and saves.
     */
    protected void showEndScreen(int moves) {

        GameSettings.saveTrivia(this);

        // Show the ad on roughly 30% of end screens
        if(Math.random() > 0.7)
            findViewById(R.id.adView).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);

        // Disable transparency & set positions
        findViewById(R.id.endScreenLayout).setAlpha(1.0f);
        Animation animation_in = AnimationUtils.loadAnimation(this, R.anim.menu_animation_flash_in);
        Animation animation_out = AnimationUtils.loadAnimation(this, R.anim.menu_animation_flash_out);
        findViewById(currentScreen).setClickable(false);
        findViewById(currentScreen).setAlpha(0.0f);
        findViewById(currentScreen).setX(1 * findViewById(R.id.mainActivity).getWidth());
        findViewById(R.id.endScreenLayout).setX(0);
        findViewById(R.id.endScreenLayout).setY(0);

        // Moves summary
        if(moves != 1)
            ((TextView) findViewById(R.id.yourMoves)).setText(String.format(Locale.getDefault(), getResources().getString(R.string.ymove), NumberToWords.toWords(moves)));
        else
            ((TextView) findViewById(R.id.yourMoves)).setText(R.string.yonemove);
        // The next-medal text below relies on this being 1 to 3, because tier-1 indexes
        // medalThresholds. Example: 10 moves against an entry of 8 prints the difference 2 in
        // words, and a difference of exactly 1 uses the singular string.
        int medalTier = GameSettings.medalTier(MainMenu.difficulty, MainMenu.currentLevel, moves);

        ((TextView) findViewById(R.id.nextMovesE)).setText(R.string.nextMoveE);
        // Tier 3 has no better medal, so both hint lines are blanked.
        if(medalTier == 3)
        {
            ((TextView) findViewById(R.id.nextMoves)).setText("");
            ((TextView) findViewById(R.id.nextMovesE)).setText("");
        }
        else if((moves-GameSettings.medalThresholds[MainMenu.difficulty][MainMenu.currentLevel][medalTier-1]) != 1)
            ((TextView) findViewById(R.id.nextMoves)).setText(String.format(Locale.getDefault(), getResources().getString(R.string.nextMove), NumberToWords.toWords(moves-GameSettings.medalThresholds[MainMenu.difficulty][MainMenu.currentLevel][medalTier-1])));
        else
            ((TextView) findViewById(R.id.nextMoves)).setText(R.string.nextoneMove);
        ((LevelCompletionView)findViewById(R.id.completionMarker)).showScore(GameSettings.medalTier(MainMenu.difficulty, MainMenu.currentLevel, moves));

        findViewById(R.id.endScreenLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.endScreenLayout).setAnimation(animation_in);
        findViewById(currentScreen).setAnimation(animation_out);

        // The end screen becomes current so that Back goes to its tree parent, the level picker,
        // and the next switch starts from it.
        currentScreen = R.id.endScreenLayout;
        nextScreen = R.id.endScreenLayout;

        // After the last level (index 11), easy and medium lead back to the mode picker, hard
        // leads to the finish screen, and every other level leads to the next level.
        if(currentLevel == 11)
        {
            if(difficulty != 2)
            {
                ((Button)findViewById(R.id.nextButtonEnd)).setText(R.string.nextDiff);
                findViewById(R.id.nextButtonEnd).setOnClickListener(view -> switchScreen(currentScreen, R.id.pickModeLinearLayout, true));
            }
            else
            {
                ((Button)findViewById(R.id.nextButtonEnd)).setText(R.string.finishText);
                findViewById(R.id.nextButtonEnd).setOnClickListener(view -> showFinishScreen());
            }
        }
        else
        {
            ((Button)findViewById(R.id.nextButtonEnd)).setText(R.string.nextLevel);
            findViewById(R.id.nextButtonEnd).setOnClickListener(view -> retryLevel(currentLevel+1));
        }

        // Unlock next level
        if(GameSettings.scores[difficulty][currentLevel] >= moves) {
            GameSettings.scores[difficulty][currentLevel] = moves;

            System.out.println("Unlocking " + Integer.toString(currentLevel+1) + " lvl!");
            // Unlocks the next level, or the first level of the next difficulty after level 11;
            // nothing further after hard.
            if(currentLevel != 11)
                GameSettings.unlocked[difficulty][currentLevel + 1] = true; // Unlock next level
            else {
                if(difficulty != 2) {
                    GameSettings.unlocked[difficulty + 1][0] = true; // Unlock next diff level 1
                }
            }

            // Unlock bonus level
            if (currentLevel < 10 && GameSettings.medalTier(difficulty, currentLevel, moves) >= 2)
                GameSettings.unlocked[difficulty][currentLevel + 2] = true;

            // Apply changed settings
            GameSettings.saveSettings(this);
        }

        // Re-reads tiers so that the picker and difficulty buttons reflect what was just saved.
        refreshLevelStates();
    }

    /**
     * Inflates the template 12 times and moves each button into the choose_level container. Each
     * button's position is set in a posted runnable, once the container has a measured size.
     */
    protected void buildLevelGrid()
    {
        updateDifficultyButtons();
        levelButtons = new ArrayList<>();
        ((ViewGroup)findViewById(R.id.choose_level)).removeAllViews();
        levelButtons.clear();

        for (int i = 0; i < 12; i++) {

            // Copy from template
            View clone = LayoutInflater.from(MainMenu.this).inflate(R.layout.activity_template, null);
            // The button is detached from its template parent first, because addView refuses a
            // child that already has a parent.
            final SimplifyLevelButton button = clone.findViewById(R.id.templateButton);
            ((ViewGroup)clone).removeView(button);

            // levelId is 1-based, while the click handler and GameSettings use levelId-1.
            button.setLevelData(i + 1, 0);

            ((ViewGroup)findViewById(R.id.choose_level)).addView(button);
            button.post(new Runnable() {
                @Override
                public void run() {
                    if (cellSize == -1) {
                        int widthAvailable = findViewById(R.id.choose_level).getWidth();
                        int heightAvailable = findViewById(R.id.choose_level).getHeight();

                        // Room for 3 columns and 4 rows plus gaps: marginX splits the leftover
                        // width into 4 gaps and marginY splits the leftover height into 5.
                        // Example: 900×1500 gives cellSize min(225, 300) = 225, marginX
                        // (900-675)/4 = 56 and marginY (1500-900)/5 = 120.
                        cellSize = Math.min(widthAvailable/4, heightAvailable/5);

                        marginY = (heightAvailable-4*cellSize)/5;
                        marginX = (widthAvailable-3*cellSize)/4;
                    }

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    // Column is (id-1)%3 and row is (id-1)/3. With the numbers above, level 5 sits
                    // at column 1, row 1: left 281+56 = 337, top 345+120 = 465.
                    params.leftMargin = ((button.getLevelID() - 1) % 3) * (cellSize + marginX) + marginX;
                    params.topMargin = ((button.getLevelID() - 1) / 3) * (cellSize + marginY) + marginY;
                    button.setLayoutParams(params); //causes layout update
                    // Buttons enter levelButtons only here, after layout, which is why
                    // refreshLevelStates needs the grid laid out first.
                    levelButtons.add(button);
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Locked levels ignore the click; the difficulty is read when the click
                    // happens.
                    if(GameSettings.isUnlocked(difficulty, ((SimplifyLevelButton)view).getLevelID()-1))
                        loadLevel(((SimplifyLevelButton)view).getLevelID()-1);
                }
            });
        }

        // Checked by onResume so that the grid is built once per activity instance.
        levelsBuilt = true;
    }

    /**
     * 36 is 3 difficulties × 12 levels. triviaPlayTime is shown in whole minutes, e.g. 185000 →
     * 3.
     */
    void showFinishScreen()
    {
        if(GameSettings.countBeaten() != 36)
            ((TextView)findViewById(R.id.finish_yourmapstext)).setText(String.format(Locale.getDefault(), getResources().getString(R.string.finish_yourmaps), Integer.toString(GameSettings.countBeaten())));
        else
            ((TextView)findViewById(R.id.finish_yourmapstext)).setText("You've beaten all the maps!");
        ((TextView)findViewById(R.id.finish_yourmovestext)).setText(String.format(Locale.getDefault(), getResources().getString(R.string.finish_yourmoves), Integer.toString(GameSettings.triviaCount)));
        ((TextView)findViewById(R.id.finish_usablemovestext)).setText(String.format(Locale.getDefault(), getResources().getString(R.string.finish_usablemoves), Integer.toString(GameSettings.totalScore())));
        ((TextView)findViewById(R.id.finish_timetext)).setText(String.format(Locale.getDefault(), getResources().getString(R.string.finish_time), Integer.toString((int)(GameSettings.triviaPlayTime/1000/60))));

        // The return listener is set again on each call and slides back toward the root.
        findViewById(R.id.returnToMenu).setOnClickListener(view -> switchScreen(currentScreen, R.id.mainMenuLinearLayout, true));
        // Starts from whatever screen is current, normally the end screen.
        switchScreen(currentScreen, R.id.finishedLayout, false);
    }

    @Override
    public void onBackPressed() {

        // Back is ignored during a slide, so the tree walk never starts from a stale
        // currentScreen.
        if(isAnimating)
            return;

        int parent = screenTree.parentValueOf(currentScreen);

        // A parent equal to the screen itself is treated as the root, so the default Back handling
        // leaves the activity.
        if(parent == currentScreen)
            super.onBackPressed();
        else
            switchScreen(currentScreen, parent, true);

        System.out.println(R.id.playButton);

        // Save on every back, so you don't
        // forget
        GameSettings.saveTrivia(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A theme extra is present only after the theme toggle's recreate, which signals a return
        // to settings.
        boolean fromSettings = getIntent().getStringExtra("theme") != null;

        // Loaded before super.onCreate and any view, since getTheme, initScreens and the toggles
        // all read GameSettings.
        GameSettings.loadAll(this);

        super.onCreate(savedInstanceState);

        // Load content
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Shared with GameView through setSounds and released in onDestroy.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
        // Must come before initScreens, which looks up every screen by id.
        setContentView(R.layout.activity_all);
        initScreens(fromSettings);

        ((SimplifyButton)findViewById(R.id.playButton)).effect = new RectEffect(0.0f, 0.0f);
        ((SimplifyButton)findViewById(R.id.settingsButton)).effect = new GreenCell(0.0f, 0.0f);
        ((SimplifyButton)findViewById(R.id.creditsButton)).effect = new BlueTile(0.0f, 0.0f);

        initButtonStyles();

        // Create music
        musicPlayer = MediaPlayer.create(this, R.raw.music);
        musicPlayer.setLooping(true);
        musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so no completion callback follows.
            public boolean onError(MediaPlayer mp, int what, int extra) {

                return true;
            }
        });

        // Turn on ads
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The ad is loaded once here; showEndScreen only shows or hides this view.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);

        // Links
        ((GameView)findViewById(R.id.gameView)).setMovesTextView(findViewById(R.id.movesTextView));
        ((GameView)findViewById(R.id.gameView)).setSounds(soundPool, getResources().openRawResourceFd(R.raw.base), getResources().openRawResourceFd(R.raw.reversed));
        ((GameView)findViewById(R.id.gameView)).setMainMenu(this);
        ((GameView)findViewById(R.id.gameView)).setUndoButton(findViewById(R.id.undoButton));
        // The main-menu buttons always start from the main menu screen, which initScreens made
        // current, unless the activity reopened on settings.
        findViewById(R.id.playButton).setOnClickListener(view -> switchScreen(R.id.mainMenuLinearLayout, R.id.pickModeLinearLayout, false));
        findViewById(R.id.creditsButton).setOnClickListener(view -> switchScreen(R.id.mainMenuLinearLayout, R.id.creditsLinearLayout, false));
        findViewById(R.id.settingsButton).setOnClickListener(view -> switchScreen(R.id.mainMenuLinearLayout, R.id.settingsLinearLayout, false));

        findViewById(R.id.noReset).setOnClickListener(view -> switchScreen(R.id.resetLayout,R.id.settingsLinearLayout, true));
        findViewById(R.id.yesReset).setOnClickListener(view -> {
            switchScreen(R.id.resetLayout,R.id.settingsLinearLayout, true);
            GameSettings.resetDefaults(this);

            // Reload activity kill all listeners
            recreate();
        });

        findViewById(R.id.resetButton).setOnClickListener(view -> {
            // While a level is finishing, reset restarts it with startLevel and not with
            // resetLevel.
            if(((GameView)findViewById(R.id.gameView)).state.phase == TransitionPhase.FINISHING)
                ((GameView)findViewById(R.id.gameView)).startLevel();
            else
                ((GameView)findViewById(R.id.gameView)).resetLevel();
        });

        findViewById(R.id.undoButton).setOnClickListener(view -> {
            // Undo is ignored while the level is finishing.
            if(((GameView)findViewById(R.id.gameView)).state.phase != TransitionPhase.FINISHING)
                ((GameView)findViewById(R.id.gameView)).undo();
        });
        findViewById(R.id.policyButton).setOnClickListener(view -> switchScreen(R.id.creditsLinearLayout,R.id.policyLayout, false));


        findViewById(R.id.easy).setOnClickListener(view -> {
            // Difficulty is set before the switch, so it changes even when a running slide drops
            // the switch.
            difficulty = 0;
            switchScreen(R.id.pickModeLinearLayout, R.id.pickLevelLinearLayout, false);
        });

        findViewById(R.id.medium).setOnClickListener(view -> {
            difficulty = 1;
            switchScreen(R.id.pickModeLinearLayout, R.id.pickLevelLinearLayout, false);
        });

        findViewById(R.id.hard).setOnClickListener(view -> {
            difficulty = 2;
            switchScreen(R.id.pickModeLinearLayout, R.id.pickLevelLinearLayout, false);
        });

        findViewById(R.id.resetAll).setOnClickListener(view -> switchScreen(R.id.settingsLinearLayout, R.id.resetLayout, false));

        findViewById(R.id.resetButtonEnd).setOnClickListener(view -> retryLevel(currentLevel));

        findViewById(R.id.sound).setOnClickListener(view -> {
            // Only the music player is started or paused here; the SoundPool is passed to GameView
            // and not touched by this toggle.
            GameSettings.soundEnabled = !GameSettings.soundEnabled;

            // Apply and save changed settings
            GameSettings.saveSettings(MainMenu.this);

            if(GameSettings.soundEnabled)
                musicPlayer.start();
            else
                musicPlayer.pause();

        });

        // First launch animation
        AlphaAnimation fadeIn1 = new AlphaAnimation(0.0f, 1.0f);
        // The whole root fades in over 600 ms, including after a theme recreate.
        fadeIn1.setDuration(600);
        findViewById(R.id.mainActivity).startAnimation(fadeIn1);
    }

    @Override
    public void onPause()
    {
        // Trivia is saved on every pause as well as on each Back press.
        musicPlayer.pause();
        GameSettings.saveTrivia(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Both players are released here and not in onPause, because onResume restarts the same
        // music player.
        musicPlayer.release();
        soundPool.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // onResume runs after every pause, so levelsBuilt stops the grid from being inflated
        // twice.
        if(!levelsBuilt)
            buildLevelGrid();

        super.onResume();

        if(GameSettings.isSoundEnabled())
            musicPlayer.start();
    }
}
