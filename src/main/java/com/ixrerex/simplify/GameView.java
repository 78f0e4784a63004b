/*
 * Draws a sliding-piece board and runs one level: onDraw paints the tiles and pieces each frame,
 * advances the GameState phases, finishes same-class pieces that end up as orthogonal neighbours,
 * plays a sound when more pieces stop, and ends the level once no piece is active. onTouchEvent
 * turns one press and release into a slide of the nearest piece, and records the piece's start
 * cell and speed so undo can reverse it together with the tiles and pieces that onDraw logged for
 * that move. setMovesTextView and setUndoButton must be called before loadLevel, because starting
 * a level writes to both. Until loadLevel runs, onDraw falls back to a default 5x5 board.
 */
package com.ixrerex.simplify;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GameView extends View {
	public GameView(Context context) {
		super(context);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

    /**
     * Records a press or release; matches compares their action indices, not pointer ids.
     */
    private class TouchPoint {
        float x, y;
        int actionIndex;
        /**
         * Wall-clock time of the press, used by onTouchEvent to turn swipe length into a speed.
         */
        long downTime;
        TouchPoint(MotionEvent event) {
            x = event.getX();
            y = event.getY();
            actionIndex = event.getActionIndex();
            downTime = System.currentTimeMillis();
        }

        boolean matches(TouchPoint other) {
            return actionIndex == other.actionIndex;
        }
    }

    /**
     * Replaced by each loadLevel or initDefaultBoard; nearly every path reads its phase.
     */
    GameState state;
    int moves = 0;
    MovesTextView movesView;
    Button undoButton;

    /**
     * Keeps the level phase plus a deadline, set 600 ms ahead, that ends the timed reset and start
     * phases.
     */
    class GameState {
        TransitionPhase phase;
        long deadline;

        /**
         * Runs once the reset fade-out deadline has passed, and restores the moves, pitch, touch
         * records, pieces and tiles.
         */
        void restartLevel() {
            phase = TransitionPhase.RESET_STARTING;
            deadline = System.currentTimeMillis() + 600;
            moves = 0;
            stoppedCount = 0;
            resetTouchState();
            lastFrameTime = System.currentTimeMillis();
            soundPitchLevel = 0;
            movesView.setMoves(moves);
            for (AnimatedEffect piece : pieces)
                piece.reset();
            for (int x = 0; x < board.width; ++x)
                for (int y = 0; y < board.height; ++y)
                    board.tiles[x][y].reset();
            // Counting the pieces that are already stopped lets the sound check in onDraw compare
            // against the fresh board, so pieces that start out stopped play no sound.
            for (AnimatedEffect piece : pieces)
                if (!piece.isRunning())
                    stoppedCount++;
        }

        /**
         * Fades the pieces out, and updateState calls restartLevel once 600 ms have passed.
         */
        void beginReset() {
            for (AnimatedEffect piece : pieces)
                piece.fadeOut();
            phase = TransitionPhase.RESET_FINISHING;
            deadline = System.currentTimeMillis() + 600;
        }

        /**
         * Works like restartLevel but also sets a new SineProgress timer, whose value sets the
         * tile alpha in onDraw.
         */
        void startLevel() {
            phase = TransitionPhase.STARTING;
            timer = new SineProgress(600);
            deadline = System.currentTimeMillis() + 600;
            moves = 0;
            soundPitchLevel = 0;
            resetTouchState();
            lastFrameTime = System.currentTimeMillis();
            movesView.setMoves(moves);
            stoppedCount = 0;
            for (AnimatedEffect piece : pieces)
                piece.reset();
            for (int x = 0; x < board.width; ++x)
                for (int y = 0; y < board.height; ++y)
                    board.tiles[x][y].reset();
            for (AnimatedEffect piece : pieces)
                if (!piece.isRunning())
                    stoppedCount++;
        }

        /**
         * onDraw calls this only while the phase is not FINISHING, so the end screen is shown once
         * per finish.
         */
        void finishLevel() {
            for (AnimatedEffect piece : pieces)
                piece.fadeOut();
            timer = new CosineEase(600);
            phase = TransitionPhase.FINISHING;
            mainMenu.showEndScreen(moves);
        }

        /**
         * Runs once per frame, before the pieces update. Turning MOVING back into WAITING means
         * MOVING lasts only while some piece's update() returns true in that frame, so matches are
         * checked only in frames where no piece reports movement.
         */
        void updateState() {
            if (phase == TransitionPhase.MOVING) {
                phase = TransitionPhase.WAITING;
            }
            // restartLevel sets RESET_STARTING with a new deadline, so the next check does not end
            // that phase in the same call.
            if (phase == TransitionPhase.RESET_FINISHING)
                if (System.currentTimeMillis() > deadline) {

                    restartLevel();
                }

            if (phase == TransitionPhase.RESET_STARTING || phase == TransitionPhase.STARTING)
                if (System.currentTimeMillis() > deadline) {

                    phase = TransitionPhase.WAITING;
                }
        }
    }

    /**
     * A slideSpeed of -1 means there is no move to undo; undo checks for it.
     */
    private void resetTouchState() {
        slideSpeed = -1;
        // The undo button goes back to its inactive colours, and onTouchEvent switches it to the
        // active ones after a move.
        undoButton.setBackgroundColor(GameSettings.getTheme().buttonColor);
        undoButton.setTextColor(GameSettings.getTheme().buttonTextColor);
        touchedTiles.clear();
        matchedPieces.clear();
    }

	/**
	 * x and y are in board cells. Only running pieces count, the 99999 start value is beaten by
	 * any real distance, and a piece farther than a quarter of the board width is rejected: with
	 * width 8, 2.5 cells returns null.
	 */
	protected AnimatedEffect findClosestPiece(float x, float y) {
		AnimatedEffect closest = null;
        if (pieces.size() == 0) return null;
        float distance = 99999;
        for (AnimatedEffect piece : pieces) {
            if (!piece.isRunning()) continue;
            if (distance > piece.distanceTo(x, y)) {
                distance = piece.distanceTo(x, y);
                closest = piece;
            }
        }
        if (distance > board.width / 4.0f)
            return null;
		return closest;
	}
	/**
	 * Truncates the piece coordinates, so a piece in mid-slide at 2.7 counts as being in cell 2.
	 * Only running pieces are found.
	 */
	protected AnimatedEffect pieceAt(int x, int y) {
		for(AnimatedEffect piece : pieces) {
			if((int)piece.currentX == x && (int)piece.currentY == y && piece.isRunning()) {
				return piece;
			}
		}
		return null;
	}

    public void resetLevel() {
        state.beginReset();
    }

    Paint paint;
    Progress timer;
    MapLoader board;
    AnimatedEffect selectedPiece;
    float selectedX, selectedY;
    float slideSpeed;
    Vector<AnimatedEffect> pieces;

    SoundPool soundPool;
    AssetFileDescriptor moveSound;
    AssetFileDescriptor undoSound;

    public void setSounds(SoundPool soundPool, AssetFileDescriptor moveSound, AssetFileDescriptor undoSound) {this.soundPool = soundPool; this.moveSound = moveSound; this.undoSound = undoSound;}

    /**
     * Fills board and pieces from the stream before creating GameState, because startLevel walks
     * both. Setting paint also stops onDraw from falling back to the default board.
     */
    public void loadLevel(DataInputStream inputStream) throws IOException {
        board = new MapLoader();
        pieces = new Vector<>();
        board.load(inputStream, pieces);
        paint = new Paint();
        state = new GameState();
        state.startLevel();
    }

    /**
     * Moves and extra pointer events fail this test, so onTouchEvent rejects them.
     */
    protected boolean isPressOrRelease(MotionEvent event) {
        return (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_UP);
    }

    public void startLevel() {
        state.startLevel();
    }

    /**
     * Resets the tiles that the last move touched, calls begin on the pieces it matched, and sends
     * the moved piece back to its start cell at the same speed. The sound plays only if the move
     * matched something, one pitch step lower. The load listener plays the sample once it is
     * loaded and then unloads it.
     */
    public void undo() {
        if (slideSpeed != -1) {
            for (Effect tile : touchedTiles)
                tile.reset();
            for (AnimatedEffect matchedPiece : matchedPieces)
                matchedPiece.begin();
            selectedPiece.setTarget(selectedX, selectedY, slideSpeed);
            if (GameSettings.isSoundEnabled() && matchedPieces.size() != 0) {
                soundPitchLevel--;
                final long startTime = System.currentTimeMillis();
                soundPool.setOnLoadCompleteListener(( pool, soundId, status) -> {
                    pool.play(soundId, 1, 1, 1, 0, 1 + soundPitchLevel * 0.1f);
                    pool.unload(soundId);
                });
                soundPool.load(undoSound, 10);
                System.out.println("Played sound: " + Long.toString(System.currentTimeMillis() - startTime));
            }
            resetTouchState();
            // Recounting after the matched pieces restart keeps the next stop from being missed or
            // counted twice by the sound check.
            stoppedCount = 0;
            for (AnimatedEffect piece : pieces)
                if (!piece.isRunning())
                    stoppedCount++;
        }
    }

    /**
     * Used in the layout editor or before any level is loaded. The border cells get FillEffect and
     * the inner 3x3 get SolidTile. Phase FINISHING keeps the empty piece list from calling
     * finishLevel, and a constant progress of 1.0 draws the tiles fully opaque.
     */
    void initDefaultBoard() {
        board = new MapLoader();
        board.width = 5;
        board.height = 5;
        board.tiles = new Effect[5][5];
        for (int i = 0; i < 5; ++i)
            for (int j = 0; j < 5; ++j)
                if(i == 0 || i == 4 || j == 0 || j == 4)
                    board.tiles[i][j] = new FillEffect();
                else board.tiles[i][j] = new SolidTile();
        paint = new Paint();
        pieces = new Vector<>();
        state = new GameState();
        state.phase = TransitionPhase.FINISHING;
        timer = new ConstantProgress(1.0f, 1L);
    }

    /**
     * Sets the playback rate 1 + level × 0.1, so level 3 plays at 1.3.
     */
    int soundPitchLevel = 0;

    /**
     * How many pieces were not running when the last move sound played. onDraw plays a sound only
     * when this count grows.
     */
    int stoppedCount = 0;
    List<AnimatedEffect> matchedPieces = new ArrayList<>();
    List<Effect> touchedTiles = new ArrayList<>();
    @Override
    public void onDraw(Canvas canvas) {
        if(isInEditMode() || paint == null) {
            initDefaultBoard();
        }

        // Alpha is timer.value() × 255. Position and size are fractions of the board, so with
        // width 5, column 2 starts at 0.4 and is 0.2 wide.
        for (int i = 0; i < board.width; ++i)
            for (int j = 0; j < board.height; ++j)
                board.tiles[i][j].draw(canvas, (int)(timer.value() * 255), (float)i / board.width, (float) j / board.height, 1.0f / board.width, 1.0f / board.height);

        state.updateState();

        for (AnimatedEffect piece : pieces) {

            if (piece.update()) {
                if (state.phase == TransitionPhase.WAITING)
                    state.phase = TransitionPhase.MOVING;
            }

            piece.drawAt(board.width, board.height, canvas);

        }
        if (state.phase == TransitionPhase.WAITING) {
            for (AnimatedEffect piece : pieces) {
                boolean collisionDetected = false;
                //Check all directions
                for (int i = 0; i != 4; ++i) {
                    int dx, dy;
                    if (i < 2)
                        dx = i * 2 - 1;
                    else
                        dx = 0;
                    if (i >= 2)
                        dy = (i - 2) * 2 - 1;
                    else
                        dy = 0;
                    // An empty neighbour cell, or a piece of another class, is not a match. An
                    // active piece is detached from that neighbour tile, and for the moved piece
                    // the tile is logged once in touchedTiles so undo can reset it.
                    if (pieceAt((int) piece.currentX + dx, (int) piece.currentY + dy) == null
                            || !piece.getClass().equals(pieceAt((int) piece.currentX + dx, (int) piece.currentY + dy).getClass())) {
                        if (piece.isActive()) {
                            board.tiles[(int)piece.currentX + dx][(int)piece.currentY + dy].detach(piece);
                            if (piece == selectedPiece && !touchedTiles.contains(board.tiles[(int) piece.currentX + dx][(int)piece.currentY + dy])) {
                                touchedTiles.add(board.tiles[(int) piece.currentX + dx][(int) piece.currentY + dy]);
                            }
                        }
                        continue;
                    }
                    // The moved piece itself is never recorded; matchedPieces holds only the other
                    // pieces, so undo can restart them.
                    if (pieceAt((int) piece.currentX + dx, (int) piece.currentY + dy) != selectedPiece) {
                        if (!matchedPieces.contains(pieceAt((int) piece.currentX + dx, (int) piece.currentY + dy)))
                            matchedPieces.add(pieceAt((int) piece.currentX + dx, (int) piece.currentY + dy));
                    } else {
                        if(!matchedPieces.contains(piece))
                            matchedPieces.add(piece);
                    }
                    // The neighbour is finished at once, but the piece itself is finished only
                    // after all four directions have been checked.
                    pieceAt((int) piece.currentX + dx, (int) piece.currentY + dy).finish();
                    collisionDetected = true;
                }
                if (collisionDetected)
                    piece.finish();
                if (board.tiles[(int)piece.currentX][(int)piece.currentY].isRepeating())
                    board.tiles[(int)piece.currentX][(int)piece.currentY].attach(piece);
            }
        }

        // More stopped pieces than at the last sound means something stopped this frame. The pitch
        // then rises one step, so a chain of stops sounds higher each time: at level 2 the rate is
        // 1.2.
        int stopped = 0;
        for (AnimatedEffect piece : pieces)
            if(!piece.isRunning())
                stopped++;
        if(stopped > stoppedCount && GameSettings.isSoundEnabled()) {
            final long startTime = System.currentTimeMillis();
            soundPool.setOnLoadCompleteListener(( pool, soundId, status) -> {
                pool.play(soundId, 1, 1, 1, 0, 1 + soundPitchLevel * 0.1f);
                pool.unload(soundId);
                System.out.println("Played sound: " + Long.toString(System.currentTimeMillis() - startTime));
            });
            soundPool.load(moveSound, 10);
            stoppedCount = stopped;
            soundPitchLevel++;
        }
        // Adds the time since the previous frame to the running play-time total.
        GameSettings.triviaPlayTime += System.currentTimeMillis() - lastFrameTime;
        lastFrameTime = System.currentTimeMillis();
        //Check for level finished
        boolean isFinished = true;
        // The level is finished when no piece is active, which holds at once if the board has no
        // pieces.
        for (AnimatedEffect piece : pieces)
            if (piece.isActive())
                isFinished = false;
        if(isFinished && state.phase != TransitionPhase.FINISHING) {
            state.finishLevel();
        }

        // Asking for a redraw at the end of every frame keeps the animation and phase timers
        // running.
        if(!isInEditMode())
            invalidate();
    }

    //Fall back to the other dimension when one is unspecified
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if(desiredWidth == 0)
            desiredWidth = desiredHeight;
        if(desiredHeight == 0)
            desiredHeight = desiredWidth;

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    long lastFrameTime;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for other events leaves them unhandled.
        if(!isPressOrRelease(event)) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The press is stored in any phase and returns true so the release still arrives.
            touchDown = new TouchPoint(event);
            return true;
        }
        // A release outside WAITING, while something is moving or a transition runs, is ignored.
        if (state.phase != TransitionPhase.WAITING) return false;
        TouchPoint touch = new TouchPoint(event);
        // A release must have the same action index and move at least half a cell: a 1000 px wide
        // view with 5 columns needs 100 px.
        if (!touchDown.matches(touch) || Math.max(Math.abs(touchDown.x - touch.x), Math.abs(touchDown.y - touch.y)) < getMeasuredWidth() / (float)board.width / 2)
            return false;

        // Converts the press point from pixels to board cells.
        AnimatedEffect selected = findClosestPiece(touchDown.x / getMeasuredWidth() * board.width, touchDown.y / getMeasuredHeight() * board.height);
        if (selected == null) return false;
        int startX = (int) selected.currentX;
        int startY = (int) selected.currentY;
        int endX = startX, endY = startY;
        // The larger axis wins, and a tie counts as vertical.
        if (Math.abs(touchDown.x - touch.x) > Math.abs(touchDown.y - touch.y)) {
            if (touchDown.x < touch.x) {
                // The end cell advances while the next tile is not ready and no piece is there.
                for (; !board.tiles[endX + 1][endY].isReady() && pieceAt(endX + 1, endY) == null; endX++)
                    if (board.width <= endX + 1) break;
            } else {
                for (; !board.tiles[endX - 1][endY].isReady() && pieceAt(endX - 1, endY) == null; endX--)
                    if (endX + 1 <= 0) break;
            }
        } else {
            if (touchDown.y < touch.y) {
                for (; !board.tiles[endX][endY + 1].isReady() && pieceAt(endX, endY + 1) == null; endY++)
                    if (board.height <= endY + 1) break;
            } else {
                for (; !board.tiles[endX][endY - 1].isReady() && pieceAt(endX, endY - 1) == null; endY--)
                    if (endY + 1 <= 0) break;
            }
        }
        // A slide that moves nowhere costs no move and cannot be undone.
        if (endX == selected.currentX && endY == selected.currentY) return false;
        // The start cell is kept so that undo can send the piece back.
        selectedX = selected.currentX;
        selectedY = selected.currentY;
        selectedPiece = selected;
        //Clamp speed between 0.08 and 0.16
        slideSpeed = Math.min(0.16f, Math.max(0.08f, Math.max(Math.abs(touchDown.x - touch.x), Math.abs(touchDown.y - touch.y)) / 10.0f / (System.currentTimeMillis() - touchDown.downTime)));
        // Cleared so that onDraw logs only what this move touches and matches.
        touchedTiles.clear();
        matchedPieces.clear();

        selected.setTarget(endX, endY, slideSpeed);
        moves++;
        movesView.setMoves(moves);

        undoButton.setBackgroundColor(GameSettings.getTheme().activeButtonColor);
        undoButton.setTextColor(GameSettings.getTheme().activeButtonTextColor);

        GameSettings.triviaCount++;

        return true;
    }

    /**
     * Null until the first press arrives.
     */
    TouchPoint touchDown;

    /**
     * Receives the move count when finishLevel shows the end screen.
     */
    MainMenu mainMenu;

    public void setMainMenu(MainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }
    void setMovesTextView(MovesTextView movesView) {
        this.movesView = movesView;
    }

    public void setUndoButton(Button undoButton) {
        this.undoButton = undoButton;
    }
}
