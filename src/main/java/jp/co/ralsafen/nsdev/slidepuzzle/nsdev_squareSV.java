/*
 * Draws the slide-puzzle board and turns taps into moves or game-mode changes, with the board kept
 * in the shared PgCommon.PgInfo. The owning screen sets the count with setLepidoptera, the picture
 * with setImage, and the cell size with setRectInfo after layout. onDraw draws nothing but the
 * background until the size and picture are set. A tap either slides a piece or moves the game
 * mode on. Each change is saved through PgCommon and reported to stateInfo, and the view is
 * redrawn.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import static jp.co.ralsafen.nsdev.slidepuzzle.PgCommon.PgInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.GAME_MODE_STYLE;
import jp.co.ralsafen.nsdev.slidepuzzle.PgCommonConstants.Pg_RW_Style;

/**
 * スライドパズルの盤面
 * The board state lives in PgCommon.PgInfo: nsdPicOneInfo[x][y] is the cell at column x, row y,
 * and its piece iNo shows the square of the picture at column iNo % count, row iNo / count. The
 * blank is the piece count*count-1 at [iV_Space][iH_Space]; a cell is correct when
 * iNo == y*count + x. What is drawn and what a tap does follow PgInfo.iGameMode.
 */
public class nsdev_squareSV extends View {

    public static class NSD_VH_INFO {
        public int iVNo = 0;    // 列
        public int iHNo = 0;    // 行
    }

    /**
     * One cell of the board; PgCommon saves and loads its fields.
     */
    public static class NSD_PIC_ONE_INFO {
        /**
         * Stays fixed to the cell's position; slides swap only iNo between cells.
         */
        public NSD_VH_INFO vhInfo = new NSD_VH_INFO();
        /**
         * The piece now in this cell. New cells start at 0 until the game screen shuffles them.
         */
        public int iNo = 0;
        /**
         * The cell's home number, y*count + x, set when the cells are made.
         */
        public int index = 0;
        public int ListIndexNo = -1;
    }

    /**
     * The game screen's answers to what happens on the board.
     */
    public interface StateInfo {
        /**
         * Called after iGameMode changes so the screen can update to the new mode.
         */
        void ChangeGameMode();

        /**
         * Receives how many cells hold their home piece, from 0 to count*count.
         */
        void setCorrectCount(int iCorrect);

        void soundClick(int soundIndex);
    }

    public StateInfo stateInfo = null;

    private PgCommon.NSDVibration nsdVibration = null;
    /**
     * Pixel width of the grid lines; the match frame uses twice this, both as stroke and as inset.
     */
    private int iLineWidth = 2;
    private int iClearImageID = 0;
    /**
     * Decoded lazily on the first clear-screen draw and reset when the id changes.
     */
    private Bitmap bmpClear = null;
    private int iImageID = 0;
    private Bitmap bmpPic = null;
    private String sMsg = "";
    private int iCount = PgCommonConstants.GAME_VH_STYLE.STYLE_4;    // 一辺のピース数
    private int iPieceSize = 0;
    private int iLeft = 0;
    private int iTop = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public nsdev_squareSV(Context context) {
        super(context);
    }

    public void setVibration(PgCommon.NSDVibration vibration) {
        nsdVibration = vibration;
    }

    public void setLineWidth(int iWidth) {
        iLineWidth = iWidth;
    }

    public void setClearImageID(int resId) {
        iClearImageID = resId;
        // Dropping the bitmap makes the next clear draw decode the new resource.
        bmpClear = null;
    }

    public void setMsg(String msg) {
        sMsg = msg;
        invalidate();
    }

    /**
     * Sets the piece count. Cells of another size are replaced by new ones, for
     * GameActivity.setSlideGameInfo to shuffle into.
     */
    public void setLepidoptera(int count) {
        // The count is set even when the saved cells are kept, because getCorrectCount and the
        // drawing loop read iCount.
        iCount = count;
        NSD_PIC_ONE_INFO[][] cells = PgInfo.nsdPicOneInfo;
        // Cells of the right size are kept, so a board restored from saved preferences survives
        // this call.
        if (cells == null || cells.length != count || cells[0].length != count) {
            cells = new NSD_PIC_ONE_INFO[count][count];
            for (int x = 0; x < count; x++) {
                for (int y = 0; y < count; y++) {
                    cells[x][y] = new NSD_PIC_ONE_INFO();
                    cells[x][y].vhInfo.iVNo = x;
                    cells[x][y].vhInfo.iHNo = y;
                    // Example with count 4: the cell at column 1, row 2 gets index 2*4+1 = 9.
                    cells[x][y].index = y * count + x;
                }
            }
            PgInfo.nsdPicOneInfo = cells;
        }
    }

    /**
     * The largest square piece that fits the count across both the width and the height; 0
     * before layout.
     */
    public int getLepidopteraSize() {
        // Example: a 1233 by 2000 px view with count 4 gives 1233/4 = 308 px per piece.
        return Math.min(getWidth(), getHeight()) / iCount;
    }

    /**
     * Lays the cells out in the middle of the view.
     */
    public void setRectInfo(int size) {
        iPieceSize = size;
        // Integer division centres the board. With width 1233 and size 308: (1233-1232)/2 = 0, so
        // the 1 spare pixel falls on the right.
        iLeft = (getWidth() - size * iCount) / 2;
        iTop = (getHeight() - size * iCount) / 2;
    }

    public int getOnePieceSize() {
        return iPieceSize;
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public int getScreenWidth() {
        return getWidth();
    }

    /**
     * Decodes the picture for the board and shows it in the small view too.
     */
    public void setImage(int resId, ImageView small) {
        // The picture is decoded only when it has none yet or the id changes; the small view is
        // updated only then.
        if (bmpPic == null || resId != iImageID) {
            bmpPic = BitmapFactory.decodeResource(getResources(), resId);
            iImageID = resId;
            small.setImageBitmap(bmpPic);
        }
    }

    public void drawSourcePicArea() {
        invalidate();
    }

    /**
     * Reports the correct-cell count before redrawing, unlike drawSourcePicArea.
     */
    public void drawPicArea() {
        if (stateInfo != null) {
            stateInfo.setCorrectCount(getCorrectCount());
        }
        invalidate();
    }

    public void setListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press acts. Returning true consumes the rest of the gesture, so one tap
                // gives one action.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            }
        });
    }

    private void onTap(float x, float y) {
        // In MODE_START a tap slides a piece. Otherwise it moves the mode on: STOP to START, CLEAR
        // to CLEAR2, CLEAR2 to CLEAR_SOURCE_DISP, and any other mode back to STOP.
        switch (PgInfo.iGameMode) {
            case GAME_MODE_STYLE.MODE_START:
                slidePiece(x, y);
                break;
            case GAME_MODE_STYLE.MODE_STOP:
                changeGameMode(GAME_MODE_STYLE.MODE_START);
                break;
            case GAME_MODE_STYLE.MODE_CLEAR:
                changeGameMode(GAME_MODE_STYLE.MODE_CLEAR2);
                break;
            case GAME_MODE_STYLE.MODE_CLEAR2:
                changeGameMode(GAME_MODE_STYLE.MODE_CLEAR_SOURCE_DISP);
                break;
            default:
                changeGameMode(GAME_MODE_STYLE.MODE_STOP);
                break;
        }
    }

    private void changeGameMode(int iMode) {
        PgInfo.iGameMode = iMode;
        // The new mode is saved before the screen is told of it, so what is stored already matches
        // when ChangeGameMode runs.
        PgCommon.save_preferences(Pg_RW_Style.Style_Pic_Info);
        stateInfo.soundClick(PgCommonConstants.SOUND_STYLE.STYLE_Click2);
        stateInfo.ChangeGameMode();
        invalidate();
    }

    /**
     * A piece next to the blank slides into it; a tap anywhere else moves nothing.
     */
    private void slidePiece(float x, float y) {
        // Before setRectInfo there is no cell size to map a tap onto.
        if (iPieceSize <= 0) {
            return;
        }
        // floor rather than a cast keeps taps left of or above the board out of range. For
        // example, -10/308 floors to -1, where a cast would give 0, column 0.
        int iX = (int) Math.floor((x - iLeft) / iPieceSize);
        int iY = (int) Math.floor((y - iTop) / iPieceSize);
        // The distance to the blank must be exactly 1. The blank itself gives 0 and a diagonal
        // gives 2, so neither moves.
        if (iX < 0 || iY < 0 || iX >= iCount || iY >= iCount
                || Math.abs(iX - PgInfo.iV_Space) + Math.abs(iY - PgInfo.iH_Space) != 1) {
            return;
        }
        NSD_PIC_ONE_INFO[][] cells = PgInfo.nsdPicOneInfo;
        // Only the piece numbers swap; the cell objects and their fixed positions stay.
        int iNo = cells[iX][iY].iNo;
        cells[iX][iY].iNo = cells[PgInfo.iV_Space][PgInfo.iH_Space].iNo;
        cells[PgInfo.iV_Space][PgInfo.iH_Space].iNo = iNo;
        PgInfo.iV_Space = iX;
        PgInfo.iH_Space = iY;

        stateInfo.soundClick(PgCommonConstants.SOUND_STYLE.STYLE_Click);
        if (nsdVibration != null) {
            nsdVibration.VibPlay(1);
        }
        int iCorrect = getCorrectCount();
        stateInfo.setCorrectCount(iCorrect);
        // Clear needs every cell correct, including the blank piece count*count-1 back in the
        // bottom-right cell.
        boolean bClear = (iCorrect == iCount * iCount);
        if (bClear) {
            // The mode is set before saving, so the saved state already holds the clear.
            PgInfo.iGameMode = GAME_MODE_STYLE.MODE_CLEAR;
        }
        PgCommon.save_preferences(Pg_RW_Style.Style_Pic_Info);
        invalidate();
        if (bClear) {
            // The screen is told only after the save and the redraw request, so it sees the final
            // board.
            stateInfo.ChangeGameMode();
        }
    }

    private int getCorrectCount() {
        int iCorrect = 0;
        for (int x = 0; x < iCount; x++) {
            for (int y = 0; y < iCount; y++) {
                // Example with count 4: cell x=1, y=2 counts when it holds piece 9.
                if (PgInfo.nsdPicOneInfo[x][y].iNo == y * iCount + x) {
                    iCorrect++;
                }
            }
        }
        return iCorrect;
    }

    private Rect getCellRect(int x, int y) {
        // Example with left 0, top 384 and size 308: cell (1,2) spans x 308 to 616 and y 1000 to
        // 1308.
        return new Rect(iLeft + x * iPieceSize, iTop + y * iPieceSize,
                iLeft + (x + 1) * iPieceSize, iTop + (y + 1) * iPieceSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is filled first, so the early return below still clears the view.
        canvas.drawColor(PgInfo.PicAllBackColor);
        if (iPieceSize <= 0 || bmpPic == null) {
            return;
        }
        Rect board = new Rect(iLeft, iTop, iLeft + iPieceSize * iCount, iTop + iPieceSize * iCount);
        switch (PgInfo.iGameMode) {
            case GAME_MODE_STYLE.MODE_START:
                drawPieces(canvas);
                break;
            case GAME_MODE_STYLE.MODE_CLEAR:
                // On clear, the whole picture is drawn and the clear image is laid over the same
                // board rectangle, scaled to fit it.
                canvas.drawBitmap(bmpPic, null, board, null);
                if (bmpClear == null) {
                    bmpClear = BitmapFactory.decodeResource(getResources(), iClearImageID);
                }
                canvas.drawBitmap(bmpClear, null, board, null);
                break;
            default:
                // 元の画像とメッセージ
                canvas.drawBitmap(bmpPic, null, board, null);
                drawMsg(canvas, board);
                break;
        }
    }

    private void drawPieces(Canvas canvas) {
        // The last piece number stands for the blank: 15 with count 4.
        int iBlank = iCount * iCount - 1;
        int iPicWidth = bmpPic.getWidth();
        int iPicHeight = bmpPic.getHeight();
        for (int x = 0; x < iCount; x++) {
            for (int y = 0; y < iCount; y++) {
                Rect dst = getCellRect(x, y);
                // Every cell is filled with the background first, so the blank cell shows plain
                // PicBackColor.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(PgInfo.PicBackColor);
                canvas.drawRect(dst, paint);

                int iNo = PgInfo.nsdPicOneInfo[x][y].iNo;
                if (iNo == iBlank) {
                    continue;
                }
                int iCol = iNo % iCount;
                int iRow = iNo / iCount;
                // Multiplying before dividing makes each column's right edge equal the next
                // column's left edge. Example with an 800 px wide picture and count 4: piece 6 is
                // column 2, row 1, taking x 400 to 600.
                Rect src = new Rect(iCol * iPicWidth / iCount, iRow * iPicHeight / iCount,
                        (iCol + 1) * iPicWidth / iCount, (iRow + 1) * iPicHeight / iCount);
                canvas.drawBitmap(bmpPic, src, dst, null);

                // The frame marks a piece sitting in its home cell, only while the match option is
                // on.
                if (PgInfo.bViewMatchLineColor && iNo == y * iCount + x) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(iLineWidth * 2);
                    paint.setColor(PgInfo.PicMatchLineColor);
                    canvas.drawRect(dst.left + iLineWidth * 2, dst.top + iLineWidth * 2,
                            dst.right - iLineWidth * 2, dst.bottom - iLineWidth * 2, paint);
                }
                // The direction passed is from this piece to the blank, each part -1, 0 or 1.
                if (Math.abs(x - PgInfo.iV_Space) + Math.abs(y - PgInfo.iH_Space) == 1) {
                    drawArrow(canvas, dst, PgInfo.iV_Space - x, PgInfo.iH_Space - y);
                }
                // Numbers are shown 1-based, so piece 0 is labelled 1.
                if (PgInfo.bViewNo) {
                    drawText(canvas, String.valueOf(iNo + 1), dst.left + iPieceSize / 8f,
                            dst.top + iPieceSize / 3f, iPieceSize / 4f);
                }
            }
        }

        // 枠線
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(iLineWidth);
        paint.setColor(PgInfo.PicLineColor);
        // count+1 lines each way close the grid on both sides: 5 lines each way for count 4.
        for (int i = 0; i <= iCount; i++) {
            int iPos = i * iPieceSize;
            canvas.drawLine(iLeft + iPos, iTop, iLeft + iPos, iTop + iCount * iPieceSize, paint);
            canvas.drawLine(iLeft, iTop + iPos, iLeft + iCount * iPieceSize, iTop + iPos, paint);
        }
    }

    /**
     * An arrow in the piece pointing in the direction (dx, dy) of the blank.
     */
    private void drawArrow(Canvas canvas, Rect dst, int dx, int dy) {
        float cx = dst.exactCenterX();
        float cy = dst.exactCenterY();
        float len = iPieceSize * 0.3f;
        float half = iPieceSize * 0.15f;
        Path path = new Path();
        // The tip lies 0.3 of a piece from the centre toward the blank. The two base points lie
        // 0.15 of a piece to each side across that direction. Example: dx=1, dy=0 gives a tip at
        // (cx+0.3s, cy) and a base at (cx, cy±0.15s), pointing right.
        path.moveTo(cx + dx * len, cy + dy * len);
        path.lineTo(cx - dy * half, cy + dx * half);
        path.lineTo(cx + dy * half, cy - dx * half);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(PgInfo.PicMoveLineColor);
        canvas.drawPath(path, paint);
    }

    private void drawMsg(Canvas canvas, Rect board) {
        if (sMsg == null || sMsg.length() == 0) {
            return;
        }
        // The text is a twelfth of the board width, and the dark band is two text heights tall,
        // centred on the board.
        float textSize = board.width() / 12f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawRect(board.left, board.exactCenterY() - textSize, board.right,
                board.exactCenterY() + textSize, paint);
        // Set before measureText so the width is measured at the size drawText then uses.
        paint.setTextSize(textSize);
        // A third of the text size below the centre puts the baseline so the glyphs sit roughly in
        // the band's middle.
        drawText(canvas, sMsg, board.exactCenterX() - paint.measureText(sMsg) / 2,
                board.exactCenterY() + textSize / 3, textSize);
    }

    /**
     * White text with a black outline, readable on any picture.
     */
    private void drawText(Canvas canvas, String text, float x, float y, float textSize) {
        paint.setTextSize(textSize);
        // The black stroke is drawn first and the white fill on top, so only the outer edge of the
        // outline shows.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(textSize / 8);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
    }
}
