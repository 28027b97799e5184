/*
 * Runs an 11×11 word-search round. newGame builds the word list from a language file and passes it
 * to PuzzleGenerator, and the generator's result comes back through startGame. Each frame,
 * drawBoard draws a stack of boxes: the board, a scrollable strip of picture tiles, marks over
 * found words and the hint animation. handleTouch turns touches into grid selections and checks
 * them against the puzzle's remaining words. saveGame and restoreGame keep the grid, words,
 * placements, tiles and found paths in engine preferences. layoutBoard must run before drawing,
 * and handleTouch depends on the gridY and gridBottomY values written by the last drawBoard.
 */
package unnamed;

import com.bririmex.wordspic.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WordSearchGame {

	public App app;
	/**
	 * Replaced in the constructor by a generator bound to this game, and replaced again by
	 * startGame.
	 */
	public PuzzleGenerator puzzle = new PuzzleGenerator(null);

	public Cell cursor;
	/**
	 * Engine time of the last random refill of letters, so the scrambled board on non-grid screens
	 * changes only every 200 ticks.
	 */
	public long lastShuffleTime = 0;
	/**
	 * Random letters shown in place of the puzzle when showGrid is false and no photo is given.
	 * They are indexed [column][row], the same as puzzle.grid.
	 */
	public char[][] letters = new char[11][11];
	
	public boolean diagonalAllowed;
	public int themeId;
	public boolean hardMode;
	
	/**
	 * Horizontal shift of the tile strip in pixels. After clampScroll it is 0 or negative.
	 * contentHeight holds the strip's total length along x.
	 */
	public int scrollOffset = 0;
	public int contentHeight = 0;
	
	/**
	 * touchStartX is -1 while no touch is in progress. dragging is set when a touch begins on the
	 * tile strip. scrolled stays set once that drag has moved far enough to count as a scroll, and
	 * it suppresses the tile tap.
	 */
	public int touchStartX = -1;
	public int lastTouchX = -1;
	public int lastTouchY = -1;
	public boolean scrolled = false;
	public boolean dragging = false;
	
	/**
	 * Selection endpoints in grid cells, with (-1,-1) meaning none. In normal mode, start is the
	 * first cell touched and end snaps along an allowed line.
	 */
	public Cell selectionStart;   
	public Cell selectionEnd;  
	public String lastWord = "";
	
	public int language;
	public boolean colorMode;
	/**
	 * Engine time recorded when the last remaining word is removed.
	 */
	public long completedTime = 0;
	
	/**
	 * Paths of found words, drawn on every frame. currentPath is the selection in progress. On a
	 * match it moves into foundPaths and is replaced by a fresh WordPath.
	 */
	public List<WordPath> foundPaths = new ArrayList<WordPath>();
	public WordPath currentPath = new WordPath();
	/**
	 * Three parallel arrays for the 25 tiles: the picture, whether its word is still unfound (only
	 * enabled tiles appear in the strip), and the tile's last screen rectangle, used for tap
	 * tests.
	 */
	public Bitmap2 tileBitmaps[] = new Bitmap2[25];
	public boolean tileEnabled[] = new boolean[25];
	public Rect tileBounds[] = new Rect[25];
	public int fontSize = 10;
	/**
	 * Left x of the board in pixels. It also serves as the horizontal margin on both sides.
	 */
	public int gridX = 0; 
	/**
	 * Top y of the tile strip row, set by drawBoard. A touch starting within one unit below it
	 * begins a strip drag.
	 */
	public int gridBottomY = 0;
	public int hintCounter;
	
	/**
	 * Top y of the letter grid in pixels. handleTouch subtracts it from the touch y.
	 */
	public int gridY = 0; 
	public int selectionIndex = -1;
	public int cellSize = 1;
	/**
	 * Engine time at which the hint animation started, or -1 when no hint is running. While it is
	 * positive, touches are ignored.
	 */
	public long hintStartTime = -1;
	
	/**
	 * While true, drawPath draws at half alpha. drawBoard turns it on so found and current paths
	 * look dimmed during a hint, then clears it so the hint path itself draws opaque.
	 */
	public boolean hintActive = false;
	
	/**
	 * animatedY is the settled top y of the box stack. animationStart is the engine time a slide
	 * began, or 0 when no slide is running.
	 */
	public int animatedY = 0;
	public long animationStart = 0;
	
	/**
	 * Converts hue h in degrees, saturation s2 and value v (both 0..1) to an RGB Color by
	 * splitting the hue circle into six 60° sectors. Example: h=190, s2=0.4, v=1 gives sector 3
	 * with f≈0.167, p=0.6 and q≈0.933, which produces about (153, 238, 255).
	 */
	public Color hsvToColor(float a, float s, float b, float h, float s2, float v){
		
				float r = 0, g = 0, b2 = 0;
				float i,f,p,q,t;
				// Zero saturation gives a grey at level v.
				if(s2 == 0) {
					r = g = b2 = v;
				} else {

					h /= 60f;
					i = h;
					int ii = (int)i;
					f = h - ii;
					p = v * (1f - s2);
					q = v * (1f - (s2 * f));
					t = v * (1f - (s2 * (1f - f)));
					switch (ii) {
					case 0: r = v; g = t; b2 = p; break;
					case 1: r = q; g = v; b2 = p; break;
					case 2: r = p; g = v; b2 = t; break;
					case 3: r = p; g = q; b2 = v; break;
					case 4: r = t; g = p; b2 = v; break;
					// Catches sector 5, and also any hue of 360 or more, whose sector index
					// reaches 6 or higher.
					default: r = v; g = p; b2 = q; break;  
					}
				}
				return new Color((int)(r * 255), (int)(g * 255), (int)(b2 * 255));
		
	}

	/**
	 * Sets the (-1,-1) no-selection markers. The tile arrays stay empty until initSprites fills
	 * them.
	 */
	public WordSearchGame(App app){
		this.app = app;
		cursor = new Cell(-1, -1);
		diagonalAllowed = true;
		themeId = 0;
		selectionStart = new Cell(-1,-1);
		selectionEnd = new Cell(-1,-1);
		scrollOffset = 0;
		gridX = 0;
		selectionIndex = -1;
		cellSize = 1;
		puzzle = new PuzzleGenerator(this); //reset, generator
	}

	/**
	 * Keeps scrollOffset between minScroll (at most 0) and 0, so the strip cannot scroll past
	 * either end. Example: render width 1080 and gridX 40 leave 1000 visible. With contentHeight
	 * 1500, minScroll is -500, so an offset of -700 becomes -500 and +30 becomes 0.
	 */
	public void clampScroll() {
		
		int visibleWidth = GameEngine.instance.getRenderWidth() - 2 * gridX;
		
		// if all fits, no scroll
		if (contentHeight < visibleWidth) {
			scrollOffset = 0;
			return;
		}

		int maxScroll = 0;
		int minScroll = GameEngine.instance.getRenderWidth() -gridX* 2 - contentHeight;
		
		// clamp between minScroll and maxScroll
		if (scrollOffset < minScroll) scrollOffset = minScroll;
		if (scrollOffset > maxScroll) scrollOffset = maxScroll;
	}	
	
	/**
	 * Called after a word is removed. It treats the first placedCount - removedCount entries of
	 * placedWords as the words still unfound. Each enabled tile stays enabled only if the word its
	 * image maps to through customLabels is among them. When no words remain, it saves the high
	 * score, plays the win sound, switches to page 5 and records the finishing time.
	 */
	public void checkCompletion(){
		
		// un-enable completed word
		for(int i=0; i<tileEnabled.length; i++){
			if(tileEnabled[i]==false) continue;
			boolean stillOpen = false;
			for(int k=0; k<puzzle.placedCount - puzzle.removedCount; k++){
				if(puzzle.placedWords.get(k).compareToIgnoreCase(puzzle.customLabels.get(tileBitmaps[i].getName()))==0){
					stillOpen = true;
					break;
				}
			}
			tileEnabled[i] = stillOpen;
		}
	
		if(puzzle.placedCount - puzzle.removedCount<=0){
			app.saveHighscore();
			app.playWin();
			app.setPage(5);
			completedTime = GameEngine.instance.getNanoSeconds();
		}
		
		clampScroll();
	}
	

	public int remainingWords(){
		// Clamped to 0..25, the number of tiles.
		return GameEngine.clampInt(0, puzzle.placedCount - puzzle.removedCount, 25);
	}
	
	/**
	 * wait selects how far down the box stack is drawn. 0 to 3 stop after the loading and
	 * countdown rows, 4 stops after the board, and 5 also draws the final message row.
	 */
	public void renderBoard(boolean showGrid, Bitmap2 photo, int wait){
		renderBoardWithText(showGrid, photo, wait, "");
	}
	
	public void renderBoardWithText(boolean showGrid, Bitmap2 photo, int wait, String extraText){
		drawBoard(showGrid, photo, wait, extraText);
		app.drawTopBar();
	}	

	public void renderPlainBoard(){
		renderBoard(true, null, 5);
	}
	
	public void renderMessage(String text, Bitmap2 photo){
		renderBoardWithText(false, photo, 4, text);
	}
	
	/**
	 * Draws the box stack from top to bottom: a "Loading" row, rows "3", "2" and "1", the tile
	 * strip (or extraText when showGrid is false), the letter board, and a "Congratulations" row.
	 * Each early return cuts the stack at the point chosen by wait.
	 */
	public void drawBoard(boolean showGrid, Bitmap2 photo, int wait, String extraText){

		GameEngine e = GameEngine.instance;
		int tile = cellSize;
		int gapY = gridX;
		hintActive = false;
		
		int pad = app.getPadding();
		int unit = app.getUnit();
		int gap = (int)(0.08*unit);

		int boxSize = tile * 11 + 2 * pad;
		int rowSize = unit + 2 * pad;
		// The stack height is the rows drawn plus the board. If it does not fit below one unit of
		// margin, the stack is bottom-aligned instead. Example: wait 2 with rowSize 100 gives
		// height 300, so on a 250-pixel screen the top goes to -50.
		int posY = (wait + 1) * rowSize;
		if(wait > 3) posY += boxSize;
		if(e.getRenderHeight() < posY + unit){
			int loc = e.getRenderHeight() - posY;
			
			// Slides from animatedY to the new top over 200 engine ticks by linear interpolation.
			// animatedY only takes the new value once the slide finishes.
			if(animatedY != loc){
				if(animationStart == 0) animationStart = e.getNanoSeconds();
				double perc = (e.getNanoSeconds() - animationStart) / 200d;
				if(perc > 1){
					animatedY = loc;
					animationStart = 0;
				}
				else{
					loc = (int)((double)animatedY + ((double)loc - (double)animatedY)*perc);
				}
			}
			posY = loc; 
			
		}
		else{
			// When everything fits, the top is fixed at one unit below the screen top and any
			// slide is cancelled.
			animatedY = unit;
			animationStart = 0;
			posY = unit; 
		}
		
		app.applyThemeGrey();
		app.drawRoundedBox(gapY - pad, posY, boxSize, rowSize, 2);
		e.setColorInt(0,0,0);
		e.drawTextWrapped(app.translate("Loading"), gapY + gap, posY + gap + pad, e.getRenderWidth() - 2 * unit, unit, 0);
		e.resetColor();
		posY = posY + rowSize;
		
		if(wait == 0) return;
		
		{
			app.applyThemeGrey();
			app.drawRoundedBox(gapY - pad, posY, boxSize, rowSize, 2);
			e.setColorInt(0,0,0);
			e.drawTextWrapped(app.translate("3"), gapY + gap, posY + gap + pad, e.getRenderWidth() - 2 * unit, unit, 0);
			e.resetColor();
			posY = posY + rowSize;
			if(wait == 1) return;
		}

		{
			app.applyThemeGrey();
			app.drawRoundedBox(gapY - pad, posY, boxSize, rowSize, 2);
			e.setColorInt(0,0,0);
			e.drawTextWrapped(app.translate("2"), gapY + gap, posY + gap + pad, e.getRenderWidth() - 2 * unit, unit, 0);
			e.resetColor();
			posY = posY + rowSize;
			if(wait == 2) return;
		}

		{
			app.applyThemeGrey();
			app.drawRoundedBox(gapY - pad, posY, boxSize, rowSize, 2);
			e.setColorInt(0,0,0);
			e.drawTextWrapped(app.translate("1"), gapY + gap, posY + gap + pad, e.getRenderWidth() - 2 * unit, unit, 0);
			e.resetColor();
			posY = posY + rowSize;
			if(wait == 3) return;
		}
		e.resetColor();
		gridBottomY = posY;
		int count = puzzle.placedCount - puzzle.removedCount;
		
		e.resetColor(); 
		
		// Fits as many unit-wide tiles as possible into the board's inner width and spreads the
		// leftover space evenly between them. Example: inner width 990 and unit 120 give 8 columns
		// and 30 pixels over 7 gaps, so spacing 4 and step 124. With 25 tiles, contentHeight is
		// 25*124-4 = 3096.
		int totalHeightAvailable = boxSize - 2 * pad;
		int columns = totalHeightAvailable / unit;   // how many fit per row
		int spacing = 0;
		if (columns > 1) {
			int totalItemWidth = unit * columns;
			int totalGapHeight = totalHeightAvailable - totalItemWidth;
			spacing = totalGapHeight / (columns - 1);
		}
		
		int step = unit + spacing;  // step between items
		contentHeight = count * step - spacing;
		clampScroll();
		
		// Region-relative x of the next tile. It starts at the scroll offset so the strip shifts
		// as a whole.
		int stepGap = scrollOffset;
		
		app.applyThemeGrey();
		app.drawRoundedBox(gapY - pad, posY, boxSize, rowSize, 2);
		
		e.resetColor();
		if(showGrid){
			
			// Drawing between renderRegion and setupCamera uses coordinates relative to this
			// region. tileBounds stores screen coordinates so handleTouch can hit-test taps.
			e.renderRegion(gapY, posY+pad, totalHeightAvailable, app.getUnit());
			int smallItem = (int)(0.05*unit);

			int k = 0;
			for(int i=0; i<tileEnabled.length; i++){
				if(tileEnabled[i]){
					tileBounds[i].x = gapY + step * k + scrollOffset;
					tileBounds[i].y = posY;
					tileBounds[i].width = unit;
					tileBounds[i].height = unit;
					
					// During a hint, the first visible tile gets a highlight in the main theme
					// colour.
					if (hintStartTime > 0 && k == 0) {  // first visible item
						app.applyThemeMain();
						float size = unit;
						e.setDrawColor(stepGap, 0, size, size);
						e.resetColor();
					}

					// coordinates are relative to the region set above
					e.drawTexture(tileBitmaps[i], stepGap + smallItem, smallItem, unit - 2*smallItem, unit - 2*smallItem);
					stepGap += step;
					k++;
				}
			}
			
			e.setupCamera();
		}
		else{
			e.setColorInt(0,0,0);
			e.drawTextWrapped(extraText, gapY + gap, posY + pad + gap, e.getRenderWidth() - 2 * unit, unit, 0);
			e.resetColor();
		}
		e.resetColor();
		posY = posY + rowSize;
		// The grey tint and hintActive are set before the board box is drawn, so the box and the
		// paths below it appear dimmed while a hint runs.
		if(hintStartTime > 0) {
			e.setColorInt(100, 100, 100);
			hintActive = true;
		}
		app.drawRoundedBox(gapY - pad, posY, boxSize, boxSize, 3);
		
		e.resetColor();
		int boardTop = posY;
		posY = posY + pad;

		if(showGrid){
			for(int i=0; i<foundPaths.size(); i++){
				// Colour indices alternate between two ranges so that consecutive words differ
				// strongly. i=0 gives 12, i=1 gives 1, i=2 gives 13 and i=3 gives 2. In colour
				// mode these become hues 346, 203, 9 and 216.
				int f = i / 2;
				if(i % 2 == 0) f += 12;
				else f++;
				
				for(int k=1; k<foundPaths.get(i).size(); k++){
					drawPath(foundPaths.get(i).cells[k-1], foundPaths.get(i).cells[k], f, posY);
				}
			}
			
			// Normal mode draws the current selection as one straight line from start to end. Hard
			// mode draws each segment of the free path. Both use colour index 0.
			if(selectionStart.x >= 0 || currentPath.size() > 0){
				if(hardMode==false) drawPath(selectionStart, selectionEnd, 0, posY);
				else{
					if(currentPath.size() == 1) drawPath(currentPath.cells[0], currentPath.cells[0], 0, posY);
					else{
						for(int i=1; i<currentPath.size(); i++) drawPath(currentPath.cells[i-1], currentPath.cells[i], 0, posY);
					}
				}
			}
		}
		else{

			long currentSeconds = e.getNanoSeconds();
			// Refreshes the scrambled letters at most once per 200 ticks.
			if(GameEngine.absFloat(currentSeconds - lastShuffleTime) > 200){
				lastShuffleTime = currentSeconds;
				
				for(int i=0; i<11; i++){
					for(int k=0; k<11; k++){
						letters[i][k] = (char)GameEngine.randomInt('A', 'Z');
					}
				}
			}

		}
		
		if (hintStartTime > 0) {

			hintActive = false;
			double perc = 1;
			// Progress runs from 0 to 1 over 3000 ticks, and the hint reveals the path of
			// placements.get(0) one segment at a time. Example: a 5-cell word at progress 0.5
			// gives k = 8*0.5 = 4, so segments 1 to 3 are drawn. On the frame where progress
			// passes 1, the full path is drawn once and the hint ends.
			double progress = (e.getNanoSeconds() - hintStartTime) / 3000d;
			if(progress > 1) hintStartTime = -1;
			else perc = progress;
			
			WordPath candidate = puzzle.placements.get(0);
			
			int k = GameEngine.clampInt(0, (int)((double)(candidate.size() + 3) * perc), candidate.size());
			for (int i=1; i<k; i++) {
				drawPath(candidate.cells[i-1], candidate.cells[i], 0, posY);
			}
			
		}
		e.setColorInt(0,0,0);
		gridY = posY;
		// Letters are scaled to half a cell and nudged slightly right and down inside each cell.
		int offsetY = (int)(0.06f*(float)tile);
		int offsetX = (int)(0.02f*(float)tile);
		e.setScale((int)(0.5 * (double)tile));
		
		for(int i=0; i<11; i++){
			for(int k=0; k<11; k++){
				if(showGrid){
					e.drawChar(puzzle.grid[i][k], i*tile + gapY + offsetX, k*tile + posY + offsetY, tile, tile);
				}
				else{
					if(photo==null)e.drawChar(letters[i][k], i*tile + gapY + offsetX, k*tile + posY + offsetY, tile, tile);
				}
			}
		}	
		
		if(showGrid == false){
			if(photo!=null){
				// The photo is drawn at half the board size, centred with a quarter-board inset on
				// each side.
				int padding = boxSize/2;
				int gap2 = (int)(padding/2);
				e.resetColor();
				e.drawTexture(photo, gapY - pad + gap2, boardTop - pad + gap2, boxSize - padding , boxSize - padding);
			}
		}
		posY = boardTop + boxSize;
		
		// wait 4 ends the stack under the board, with no final message row.
		if(wait == 4) return;
		
		app.applyThemeGrey();
		app.drawRoundedBox(gapY - pad, posY, boxSize, rowSize, 2);
		e.setColorInt(0,0,0);
		e.drawTextWrapped(app.translate("Congratulations"), gapY + gap, posY + gap + pad, e.getRenderWidth() - 2 * unit, unit, 0);
		e.resetColor();
	}
	
	/**
	 * Steps one cell at a time from a toward b, drawing a mark sprite for each step: mark1 for
	 * horizontal moves, mark1 rotated 90° for vertical moves, and two-cell-square mark2 for
	 * diagonals, rotated for the anti-diagonal. The loop runs max(|dx|,|dy|) times. Example:
	 * a=(2,3) to b=(5,3) gives moveX=-3, so three mark1 sprites are drawn at x=2, 3 and 4, each
	 * spanning into the next cell.
	 */
	public void drawPath(Cell a, Cell b, int index, int extraY){
		
		Color color;
		if(colorMode){
			// In colour mode the hue comes from index*13+190 at saturation 0.4. Otherwise a grey
			// is used, lighter for index 0 (the current selection).
			int hue = (index*13 + 190)%360;
			color = hsvToColor(1, 1, 1, hue, 0.4f, 1);
		}
		else{
			float k = 0.5f; if(index==0) k = 0.6f;
			color = new Color(k, k, k);
		}
		if(hintActive) color.setAlpha(0.5f);
		
		int tile = cellSize;
		int tile2 = tile * 2;
		int tile3 = tile / 2;
		// offsetY holds gridX and is added to x. extraY is the y of the grid's top.
		int offsetY = gridX;
		GameEngine.instance.setColor(color);
		
		int x = a.x, y = a.y;
		int moveX = a.x - b.x;
		int moveY = a.y - b.y;
		
		for(int i=0; i<GameEngine.absInt(moveX) || i<GameEngine.absInt(moveY); i++){
			
			if(moveY==0){
				if(moveX<0) { GameEngine.instance.drawSpriteSized(mark1Sprite, x*tile+offsetY, extraY +y*tile, tile2, tile); x++; }
				else { GameEngine.instance.drawSpriteSized(mark1Sprite, x*tile+offsetY-tile, extraY +y*tile, tile2, tile); x--; }
			}
			else if(moveX==0){
				if(moveY<0) { GameEngine.instance.drawSpriteRotated(mark1Sprite, x*tile+offsetY-tile3, extraY +y*tile+tile3, tile2, tile, 90); y++; }
				else { GameEngine.instance.drawSpriteRotated(mark1Sprite, x*tile+offsetY-tile3, extraY +y*tile+tile3-tile, tile2, tile, 90); y--; }
			}
			else if(moveX<0 && moveY<0){
				GameEngine.instance.drawSpriteSized(mark2Sprite, x*tile+offsetY, extraY +y*tile, tile2, tile2);
				x++;
				y++;
			}
			else if(moveX>0 && moveY>0){
				GameEngine.instance.drawSpriteSized(mark2Sprite, x*tile+offsetY-tile, extraY +y*tile-tile, tile2, tile2);
				x--;
				y--;
			}
			else if(moveX<0 && moveY>0){
				GameEngine.instance.drawSpriteRotated(mark2Sprite, x*tile+offsetY, extraY +y*tile-tile, tile2, tile2, 90);
				x++;
				y--;
			}
			else if(moveX>0 && moveY<0){
				GameEngine.instance.drawSpriteRotated(mark2Sprite, x*tile+offsetY-tile, extraY +y*tile, tile2, tile2, 90);
				x--;
				y++;
			}
		
		}

	}
	
	public void showCountdown(int secondsLeft){
		int loc = 0;
		// Maps seconds to rows drawn: 3 gives wait 1, 2 gives 2, 1 gives 3, and 0 gives 4 (the
		// board). Four or more seconds give 0, which draws only the loading row.
		if(secondsLeft < 4) loc = 4 - secondsLeft;
		
		renderBoard(false, null, loc);
	}
	
	/**
	 * Shows the board with scrambled letters and the translated "Pause" text in the strip slot.
	 */
	public void showPauseScreen(){
		String text = app.translate("Pause");
		renderBoardWithText(false, null, 4, text);
	}
	
	public int getHintCounter(){
		return hintCounter;
	}
	
	public Sprite circleSprite;
	public Sprite lineSprite;
	public Sprite mark1Sprite;
	public Sprite mark2Sprite;
	public Sprite finishSprite;
	public Bitmap2 selectedBitmap;
	
	/**
	 * Must run before drawBoard, saveGame or checkCompletion, which index every tile slot. Each
	 * slot gets a 1×1 placeholder bitmap and an empty Rect. startGame and restoreGame later
	 * replace the bitmaps but keep the same Rects.
	 */
	public void initSprites(){
		for(int i=0; i<25;i++){
			tileBitmaps[i] = new Bitmap2(1, 1);
			tileEnabled[i] = false;
			tileBounds[i] = new Rect();
		}
		selectedBitmap = new Bitmap2(1, 1);
		circleSprite = GameEngine.instance.getCharImage("circle");
		circleSprite.setTint(-1);
		
		lineSprite = GameEngine.instance.getCharImage("line");
		mark1Sprite = GameEngine.instance.getCharImage("mark1");
		mark2Sprite = GameEngine.instance.getCharImage("mark2");
		finishSprite = GameEngine.instance.getCharImage("finish");
	}

	/**
	 * Returns true when the touch was used by the hint lock or the tile strip, and false
	 * otherwise. While a finger is down it tracks the strip drag or the grid selection. On release
	 * it handles a tile tap or checks the selected letters against the puzzle.
	 */
	public boolean handleTouch(){
		
		if(hintStartTime > 0) return true; // no touch on animation
		
		if(GameEngine.instance.getTouchCount() > 0){
			
			// The first touch point is read as x and y.
			int x = GameEngine.instance.getDigitWidth(0);
			int y = GameEngine.instance.getDigitHeight(0);
			// On the first frame of a touch, its start point is recorded. A start inside the strip
			// row turns the whole touch into a strip drag.
			if (touchStartX < 0) {
				touchStartX = x;
				lastTouchX = x;
				lastTouchY = y;

				// check if in horizontal bar
				if (y > gridBottomY && y < gridBottomY + app.getUnit()) {
					dragging = true;
					return true;
				}
			}
			
			if (dragging) {
				// Once the finger has moved more than a quarter unit, scrolled stays set until
				// release, and release then skips the tile tap.
				if (GameEngine.absInt(x - touchStartX) > app.getUnit() / 4 || scrolled) {
					touchStartX = x;  // switch to scrolling only
					scrolled = true;
				}
				lastTouchY = y;
				// Scrolls by the x change since the previous frame, then clamps.
				scrollOffset += (x - lastTouchX);
				lastTouchX = x;
				clampScroll();
				return true;
			}
			
			int size = cellSize;
			int xx = gridX;
			// y is made relative to the grid top. x stays in screen coordinates because each cell
			// rectangle adds gridX.
			int yy = y - gridY;
			
			// selectionEnd.x = -1 means no cell has been hit yet this frame.
			selectionEnd.x = -1;
			
			if(hardMode){
				for(int i=0; i<11; i++){
					for(int k=0; k<11; k++){
						// After the first cell, when diagonals are allowed, the hit box shrinks to
						// 60% of a cell (at least 3 pixels) and is centred. This keeps a diagonal
						// drag from catching neighbouring cells. Example: size 90 gives a 54-pixel
						// box with an 18-pixel inset.
						int targetSize = (int)((float)size * 0.6f);
						if(targetSize < 3) targetSize = 3;
						if(currentPath.size()==0 || diagonalAllowed == false) targetSize = size;
						int offset = size / 2 - targetSize/2;
						Rect r = new Rect(xx + offset + i*size, offset + k*size, targetSize, targetSize);
						if(r.contains(x, yy)){
							selectionEnd.x = i;
							selectionEnd.y = k;
							if(currentPath.size()==0) currentPath.add(new Cell(i, k)); else{
								
								int index = currentPath.size() - 1;
								// A touched cell may extend the path only if it is in the same row
								// or column as the last cell, or on its diagonal when diagonals
								// are allowed.
								boolean allowed = (Math.abs(currentPath.cells[index].x - i)==0 || Math.abs(currentPath.cells[index].y - k)==0);
								if(!allowed && diagonalAllowed) allowed = (Math.abs(currentPath.cells[index].x - i) - Math.abs(currentPath.cells[index].y - k) == 0 );
								
								if(allowed){
									// Fills the gap by walking from the last path cell toward the
									// touched cell, appending each cell not already in the path.
									// It stops at the first repeat, so the path never crosses
									// itself. Example: last cell (2,2) touched at (5,2) adds
									// (3,2), (4,2) and (5,2). f=0 is skipped because that cell is
									// already the last one.
									int px = i, py = k;
									int dx = currentPath.cells[index].x - px;
									int dy = currentPath.cells[index].y - py;
									if(dx!=0 || dy!=0){
										px = currentPath.cells[index].x;
										py = currentPath.cells[index].y;
										for(int f=0; f<=Math.abs(dx) || f<=Math.abs(dy); f++){
											if(f>0){
												boolean found = false;
												for(int q=0; q<currentPath.size(); q++) if(currentPath.cells[q].x == px && currentPath.cells[q].y == py){
													found = true;
												}
												if(!found){ 
													currentPath.add(new Cell(px, py));
												}else break;
											}
											if(dx>0) px--; else if(dx<0) px++;
											if(dy>0) py--; else if(dy<0) py++;
										}
									}
								}	
							}
							break;
						}
					}
					if(selectionEnd.x != -1) break;
				}
				// Cleared so the line-building step on release, which needs both endpoints, does
				// not run in hard mode.
				selectionEnd.x = -1;	
			}
			else{
				// The first frame over the grid fixes the start cell. If the finger is outside the
				// grid, start stays -1 and the next frame tries again.
				if(selectionStart.x < 0){
					for(int i=0; i<11; i++){
						for(int k=0; k<11; k++){
							Rect r = new Rect(xx + i*size, k*size, size, size);
							if(r.contains(x, yy)){
								selectionEnd.x = i;
								selectionEnd.y = k;
								break;
							}
						}
						if(selectionEnd.x != -1) break;
					}
					selectionStart.x = selectionEnd.x;
					selectionStart.y = selectionEnd.y;
				}
				else{
					// On later frames, end snaps to the allowed cell whose centre is nearest the
					// finger, by squared distance. Allowed cells are the same row or column, and
					// the same diagonal when diagonals are allowed. The start cell is itself a
					// candidate, so end defaults to start.
					int offset = size / 2;
					selectionEnd.x = selectionStart.x;  // set x same as start point
					selectionEnd.y = selectionStart.y;
					int dist = -1;
					for(int i=0; i<11; i++){
						for(int k=0; k<11; k++){
							boolean allowed = (Math.abs(selectionStart.x - i)==0 || Math.abs(selectionStart.y - k)==0);
							if(!allowed && diagonalAllowed) allowed = (Math.abs(selectionStart.x - i) - Math.abs(selectionStart.y - k) == 0 );
							if(allowed){
								int ii = xx + i*size + offset;
								int kk = k*size + offset;
								
								int d = (x - ii) * (x - ii) + (yy - kk) * (yy - kk);
								if(dist==-1 || dist>d){
									selectionEnd.x = i;
									selectionEnd.y = k;
									dist = d;
								}
							}
						}
					}
				}
			}
		} 
		else{
			// On release, the start x and last y are kept for the tile-tap test, because the
			// tracking fields are reset next.
			int ttx = touchStartX;
			int tty = lastTouchY;
			boolean wasScrolled = scrolled;

			touchStartX = -1;
			lastTouchY = -1;
			scrolled = false;
			if (dragging) {
				dragging = false;
				
				if(wasScrolled) return true;
				
				// A tap on an enabled tile stores its label and opens page 6, but only if the
				// label has more than one letter.
				for(int i=0; i<tileEnabled.length; i++) {
					if(tileEnabled[i] && tileBounds[i].contains(ttx, tty)){
						selectedBitmap = tileBitmaps[i];
						lastWord = puzzle.customLabels.get(selectedBitmap.getName());
						if(lastWord!=null && lastWord.length()>1){
							app.playClick();
							GameEngine.instance.sendEvent(1, 16, "Word");
							app.setPage(6);
						}
					}
				}
				return true;
			}
			
			String text = "";
			// In normal mode, rebuilds currentPath as every cell from start to end inclusive. If
			// start and end are the same cell, no path is built.
			if(selectionEnd.x!=-1 && selectionStart.x!=-1){

				int sx = selectionStart.x;
				int sy = selectionStart.y;
				int x = sx - selectionEnd.x;
				int y = sy - selectionEnd.y;
				
				if(x!=0 || y!=0){
					currentPath.clear();
					
					for(int i=0; i<=Math.abs(x) || i<=Math.abs(y); i++){
						currentPath.add(new Cell(sx, sy));
						if(x>0) sx--; else if(x<0) sx++;
						if(y>0) sy--; else if(y<0) sy++;
					}
				}
			}
			
			if(currentPath.size()>1){
				for(int i=0; i<currentPath.size(); i++){
					text = text + puzzle.grid[currentPath.cells[i].x][currentPath.cells[i].y];
				}
			}
			// Tries the letters forwards, then backwards, then forwards without the last letter
			// (dropping the last path cell too), then that shortened text backwards. Example:
			// "CATS" tries "CATS", "STAC", "CAT" and "TAC", so a drag one cell too long at its end
			// still matches.
			if(text.length()>1){
				boolean ret = puzzle.removeWord(text);
				if(ret==false){
					StringBuffer output = new StringBuffer(text); output.reverse();
					text = output.toString();
					ret = puzzle.removeWord(text);
				}
				
				if(ret==false){
					StringBuffer output = new StringBuffer(text); output.reverse();
					text = output.toString();
					text = text.substring(0, text.length()-1);
					currentPath.removeLast();
					ret = puzzle.removeWord(text);
				}
				if(ret==false){
					StringBuffer output = new StringBuffer(text); output.reverse();
					String revText = output.toString();
					ret = puzzle.removeWord(revText);
				}
				
				if(ret) {
					// A new WordPath is created so that the clear below does not empty the path
					// now stored in foundPaths.
					foundPaths.add(currentPath);
					currentPath = new WordPath();
					app.playMatch();
					checkCompletion();
				}
				else{
					app.playDismatch();
				}
			}
			
			// The selection is reset after every release, whether it matched or not.
			selectionStart = new Cell(-1, -1);
			selectionEnd = new Cell(-1, -1);
			currentPath.clear();
		}
		
		return false;
	}
	/**
	 * Clears the round state, then rebuilds it from preferences. It returns false on any missing
	 * or inconsistent entry. game_state must be 2, which saveGame writes only after all other
	 * keys, so a save interrupted while the state was 1 is rejected.
	 */
	public boolean restoreGame(){
		
		puzzle.customLabels.clear();
		
		foundPaths.clear();

		selectionStart = new Cell(-1, -1);
		selectionEnd = new Cell(-1, -1);
		currentPath.clear();
		hintStartTime = -1;
		
		if(GameEngine.instance.getPrefInt("game_state", 0) != 2){
			GameEngine.log("GAME", "wrong game sate");
			return false;
		}
		puzzle.removedCount = GameEngine.instance.getPrefInt("game_found", 0);
		puzzle.placedCount = GameEngine.instance.getPrefInt("game_count", -1);
		
		if(puzzle.removedCount < 0 || puzzle.placedCount <= 0 || puzzle.placedCount - puzzle.removedCount <= 0){
			return false;
		}
		
		String g = GameEngine.instance.getPrefString("game_grid", "");
		// check grid
		if(g.length() < 11 * 11) return false;
		
		// store grid
		int k = 0;
		for(int i=0; i<11; i++){
			for(int q=0; q<11; q++){
				puzzle.grid[i][q] = g.charAt(k);
				k++;
			}
		}
		
		g = GameEngine.instance.getPrefString("game_list", "");
		if(g.length()==0) return false;
		// Words are comma-separated. The empty piece after the trailing comma is skipped.
		String bit[] = g.split(",");
		puzzle.placedWords.clear();
		for(int i=0; i<bit.length; i++){
			if(bit[i].length()>0) puzzle.placedWords.add(bit[i]);
		}
		
		if(puzzle.placedWords.size() < puzzle.placedCount) return false;
		
		// restore word placements
		puzzle.placements.clear();
		// Paths are separated by ';', cells by ',', and a cell's x and y by '_'. Example:
		// "3_4,4_4,;" gives one path (3,4),(4,4). A non-numeric part makes Integer.parseInt throw
		// NumberFormatException instead of returning false.
		g = GameEngine.instance.getPrefString("game_word_lines", "");
		if(g.length() != 0){
			bit = g.split(";");
			for(int i=0; i<bit.length; i++){
				WordPath newPath = new WordPath();
				String bit2[] = bit[i].split(",");
				for(int q=0; q<bit2.length; q++){
					String bit3[] = bit2[q].split("_");
					if(bit3.length > 1 && bit3[0].length()>0 && bit3[1].length()>0){
						Cell newCell = new Cell();
						newCell.x = Integer.parseInt(bit3[0]);
						newCell.y = Integer.parseInt(bit3[1]);
						newPath.add(newCell);
					}
				}
				if(newPath.count > 0) puzzle.placements.add(newPath);
			}
		}
		
		if(puzzle.placedWords.size() != puzzle.placements.size()) return false;
		
		themeId = GameEngine.instance.getPrefInt("game_theme", 0);
		// Restores diagonalAllowed and hardMode for the saved theme. The image-mode result is
		// ignored here.
		setTheme(themeId);
		
		language = GameEngine.instance.getPrefInt("game_lang", 0);
		
		colorMode = (GameEngine.instance.getPrefInt("game_color", 1) == 1);
		hintCounter = GameEngine.instance.getPrefInt("game_hint_counter", 3);
		g = GameEngine.instance.getPrefString("game_images", "");
		if(g.length()==0) return false;
		bit = g.split(";");
		k = 0;
		// Each entry has the form "name,label,enabled", and at most 25 are read. k counts accepted
		// entries. The bitmap uses the lower-cased name, while customLabels is keyed by the name
		// as stored.
		for(int i=0; i<bit.length && i<25; i++){
			String bit2[] = bit[i].split(",");
			if(bit2.length >= 3){
				tileBitmaps[k] = new Bitmap2(bit2[0].toLowerCase(Locale.ENGLISH));
				puzzle.customLabels.put(bit2[0], bit2[1]);
				
				boolean enable = false;
				if(bit2[2].equalsIgnoreCase("1")) enable = true;
				tileEnabled[k] = enable;
				k++;
			}
		}
		
		if(k<puzzle.placedCount) return false;
		
		g = GameEngine.instance.getPrefString("game_lines", "");
		if(g.length()!=0){
			bit = g.split(";");
			for(int i=0; i<bit.length; i++){
				WordPath newPath = new WordPath();
				String bit2[] = bit[i].split(",");
				for(int q=0; q<bit2.length; q++){
					String bit3[] = bit2[q].split("_");
					if(bit3.length > 1 && bit3[0].length()>0 && bit3[1].length()>0){
						Cell newCell = new Cell();
						newCell.x = Integer.parseInt(bit3[0]);
						newCell.y = Integer.parseInt(bit3[1]);
						newPath.add(newCell);
					}
				}
				if(newPath.count > 0) foundPaths.add(newPath);
			}
		}
		
		// There must be at least one stored path for each word already found.
		if(foundPaths.size() < puzzle.removedCount) return false;
		
		layoutBoard(GameEngine.instance.getRenderWidth(), GameEngine.instance.getRenderHeight());
		
		return true;
	}
	
	/**
	 * Writes game_state 1 first and 2 last, so restoreGame accepts only a save that finished.
	 * Paths use the same "x_y," and ";" format that restoreGame parses. Every tile is saved as
	 * "name,label,1;" or "name,label,0;" to record whether it is still enabled.
	 */
	public void saveGame(){
		
		GameEngine.instance.savePrefInt("game_state", 1);
		
		String g = "";
		for(int i=0; i<11; i++){
			for(int k=0; k<11; k++){
				g = g + Character.toString(puzzle.grid[i][k]);
			}
		}
		
		GameEngine.instance.savePrefString("game_grid", g);
		
		g = "";
		for(int i=0; i<puzzle.placedWords.size(); i++){
			g = g + puzzle.placedWords.get(i) + ",";
		}
		GameEngine.instance.savePrefString("game_list", g);

		g = "";
		for(int i=0; i<puzzle.placements.size(); i++){
			WordPath path = puzzle.placements.get(i);
			for(int k=0; k<path.count; k++) g = g + GameEngine.intToString(path.cells[k].x) + "_" + GameEngine.intToString(path.cells[k].y) + ",";
			g = g + ";";
		}
		GameEngine.instance.savePrefString("game_word_lines", g);
		
		GameEngine.instance.savePrefInt("game_found", puzzle.removedCount);
		GameEngine.instance.savePrefInt("game_count", puzzle.placedCount);

		GameEngine.instance.savePrefInt("game_theme", themeId);
		GameEngine.instance.savePrefInt("game_lang", language);
		GameEngine.instance.savePrefInt("game_hint_counter", hintCounter);
		
		if(colorMode) GameEngine.instance.savePrefInt("game_color", 1); 
		else GameEngine.instance.savePrefInt("game_color", 0);
		
		g = "";
		for(int i=0; i<25; i++){
			g = g + tileBitmaps[i].getName() + "," + puzzle.customLabels.get(tileBitmaps[i].getName());
			if(tileEnabled[i]) g = g + ",1;";
			else g = g + ",0;";
		}
		GameEngine.instance.savePrefString("game_images", g);
		
		g = "";
		for(int i=0; i<foundPaths.size(); i++){
			WordPath path = foundPaths.get(i);
			for(int k=0; k<path.count; k++) g = g + GameEngine.intToString(path.cells[k].x) + "_" + GameEngine.intToString(path.cells[k].y) + ",";
			g = g + ";";
		}
		
		GameEngine.instance.savePrefString("game_lines", g);
		GameEngine.instance.savePrefInt("game_state", 2);
	}
	
	/**
	 * Needs at least 25 placed words, each with a lower-case entry in puzzle.labels that gives its
	 * image name. Every tile starts enabled. The round is saved right away so it can be resumed.
	 */
	public void startGame(PuzzleGenerator newPuzzle){
		puzzle = newPuzzle;
		
		for(int i=0; i<25; i++){
			tileBitmaps[i] = new Bitmap2(puzzle.labels.get(puzzle.placedWords.get(i).toLowerCase(Locale.ENGLISH)));
			tileEnabled[i] = true;
		}
		
		selectionStart = new Cell(-1, -1);
		selectionEnd = new Cell(-1, -1);

		foundPaths.clear();
		currentPath.clear();
		
		layoutBoard(GameEngine.instance.getRenderWidth(), GameEngine.instance.getRenderHeight());
		
		app.onGeneratorFinished();
		
		saveGame();
		
	}
	
	/**
	 * Themes 0–3 are normal and 4–7 are the same with hard mode. Themes 1, 3, 5 and 7 use image
	 * mode, and 2, 3, 6 and 7 allow diagonals. Any other value allows diagonals with image mode,
	 * and hard mode is set only when the value is 4 or more. Example: theme 6 gives diagonals, no
	 * image mode, and hard mode. Returns the image mode.
	 */
	public boolean setTheme(int themeId){
		
		this.themeId = themeId;
		boolean imageMode = false;
		hardMode = false;
		
		switch(themeId){
		case 0:
		case 4:
			diagonalAllowed = false;
			break;
		case 1:
		case 5:
			diagonalAllowed = false;
			imageMode = true;
			break;
		case 2:
		case 6:
			diagonalAllowed = true;
			break;
		case 3:
		case 7:
			diagonalAllowed = true;
			imageMode = true;
			break;
		default:
			diagonalAllowed = true;
			imageMode = true;
			break;
		}
		if(themeId>=4) hardMode = true;
		
		return imageMode;
	}
	
	/**
	 * Does nothing once no words remain. Otherwise it starts the reveal animation, which drawBoard
	 * ends after 3000 ticks.
	 */
	public void useHint(){
		if(remainingWords()<=0) return;
		GameEngine.instance.sendEvent(1, 16, "Show");
		hintCounter--;
		hintStartTime = GameEngine.instance.getNanoSeconds();
	}
	
	/**
	 * Cell size is the smaller of the size fitting the width and the size fitting the height minus
	 * 2.5 units. Example: width 1080, pad 20, height 1920 and unit 120 give min(94, 143) = 94,
	 * with gridX 23. The font starts at 60% of a cell and shrinks until a measured "X" is shorter
	 * than that, stopping at 10.
	 */
	public void layoutBoard(int width, int height){
		
		int pad = app.getPadding();
		int sidePadding1 = 2 * pad; //side to side
		int size = (width - sidePadding1) / 11;

		int unitSize = (int)(2.5d * (double)app.getUnit());
		
		int size2 = (height - unitSize - sidePadding1) / 11;
		if(size2 < size) size = size2;
		
		gridX = (width - size * 11) / 2;
		cellSize = size;
		
		int targetFont = (int)((double)size * 0.6d);
		fontSize = targetFont;

		GameEngine.instance.setScale(targetFont);
		// shrink the font until the letter fits
		while(fontSize>10){
			GameEngine.instance.setScale(fontSize);
			if(GameEngine.instance.measureText("X").height < targetFont) break;
			fontSize--;
		}

		// Scroll and touch state are reset so that a drag in progress does not carry over to the
		// new layout.
		scrollOffset = 0;
		touchStartX = -1;
		lastTouchX = -1;
		lastTouchY = -1;
		scrolled = false;
		dragging = false;
		
	}
	
	/**
	 * Reads "key:value" lines from the language file, where the key names an image asset and the
	 * value is the word. A pair is kept only if both parts have more than one character, the image
	 * exists and both parts are ASCII letters. Fewer than 25 kept words sends the player back to
	 * the main menu. Duplicates are logged but kept.
	 */
	public void newGame(int theme, int langId, boolean color){
		
		layoutBoard(GameEngine.instance.getRenderWidth(), GameEngine.instance.getRenderHeight());
		
		boolean imageMode = setTheme(theme);
		
		language = langId;
		this.colorMode = color;
		hintCounter = 3;

		ArrayList<String> placedWords = new ArrayList<String>();
		Map<String,String> labels = new HashMap<String,String>();
		Map<String,String> customLabels = new HashMap<String,String>();

		String langFile =PuzzleGenerator.languageName(language).toLowerCase(Locale.ENGLISH);
		String text = GameEngine.instance.readTextFile(langFile);
		// A file shorter than 100 characters is treated as unusable.
		if(text.length() < 100){
			app.goToMainMenu();
			return;
		}
		
		int k = 0;
		String keys = "";
		String values = "";
		
		boolean isKey = true;
		// The appended newline makes the last line go through the same end-of-line handling as the
		// others.
		text = text + "\n"; // add newline to prevent data loss
		for(int i=0; i<text.length(); i++){
			char a = text.charAt(i);
			// Any colon switches to the value, and later colons are dropped rather than copied.
			if (a == ':'){
				isKey = false; continue;
			}
			if (a == '\n'){
				{
					if(keys.length() > 1 && values.length() > 1){
						if(hasImage(keys) == false){
							GameEngine.log("GAME", "ignore missing imgage word: " + keys);
							keys = "";
							values = "";
							isKey = true;
							continue; // ignore
						}
						if(isAlphabetic(keys) == false){
							GameEngine.log("GAME", "ignore key word: " + keys);
							keys = "";
							values = "";
							isKey = true;
							continue; // ignore
						}
						if(isAlphabetic(values) == false){
							GameEngine.log("GAME", "ignore word: " + values);
							keys = "";
							values = "";
							isKey = true;
							continue; // ignore
						}
						
						// placedWords holds the upper-case word. labels maps the lower-case word
						// to the image key. customLabels maps the key to the upper-case word, as
						// read back by checkCompletion and tile taps.
						values = values.toLowerCase(Locale.ENGLISH);
						
						placedWords.add(values.toUpperCase(Locale.ENGLISH));
						labels.put(values.toLowerCase(Locale.ENGLISH), keys);
						customLabels.put(keys, values.toUpperCase(Locale.ENGLISH));
					}
				}
				keys = "";
				values = "";
				isKey = true;
				continue;
			}
			// Tabs, carriage returns and spaces are removed anywhere in the line, so "ice cream"
			// becomes "icecream".
			if(a == 9 || a == '\r' || a == ' ') continue;
			if(isKey) keys = keys + a; else values = values + a;
		}
		
		for(int i=0; i<placedWords.size(); i++){
			for(k=i+1; k<placedWords.size(); k++) if(placedWords.get(i).equalsIgnoreCase(placedWords.get(k))) GameEngine.log("GAME", "duplicated word: " + placedWords.get(k));
		}
		
		if(placedWords.size() < 25){
			app.goToMainMenu();
			GameEngine.log("GAME", "can not create game");
			return;
		}
		
		PuzzleGenerator.generate(this, diagonalAllowed, imageMode, hardMode, placedWords, labels, customLabels);
	}
	
	public boolean hasImage(String a){
		// The image for a key is the asset named key + ".webp".
		return GameEngine.instance.assetExists(a+".webp");
	}
	
	/**
	 * Accepts only ASCII A–Z and a–z, so accented letters fail. An empty string returns true, but
	 * newGame only calls it on strings longer than one character.
	 */
	public boolean isAlphabetic(String a){
		for(int k=0; k<a.length(); k++){
			char charA = a.charAt(k);
			if(((charA >= 'A' && charA <= 'Z') || (charA >= 'a' && charA <= 'z')) == false) return false;
		}
		return true;
	}
	
}
