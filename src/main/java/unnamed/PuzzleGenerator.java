package unnamed;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds an 11x11 word search on a background thread. It shuffles the word list, then makes up to
 * 10000 attempts to place 25 words, using either straight lines or a random walk. Finally it fills
 * the free cells with random capital letters. Grids are indexed [column][row].
 */
public class PuzzleGenerator extends CancelableThread {
    /**
     * Words of this length or longer are never placed, so the longest usable word has 10 letters.
     */
    static final int WORD_SQUARES = 11;

    /**
     * Only one generator runs at a time; generate cancels and replaces whatever this holds.
     */
    public static PuzzleGenerator instance = null;

    public WordSearchGame listener;

    // Output: placed words and the cells each one covers
    public ArrayList<String> placedWords = new ArrayList<String>();
    public ArrayList<WordPath> placements = new ArrayList<WordPath>();

    // Cells taken by the word currently being walked
    public boolean[][] wordCells = new boolean[WORD_SQUARES][WORD_SQUARES];

    public boolean backtrack;
    public boolean diagonal, reverse;
    public ArrayList<String> words;
    public Map<String, String> labels;
    public Map<String, String> customLabels = new HashMap<String, String>();

    /**
     * Maps the default locale's language to 1 (German), 2 (French) or 3 (Spanish). Any other
     * language, or an exception while reading the locale, gives 0 (English).
     */
    public static int languageIndex() {
        try {
            Locale locale = Locale.getDefault();
            String cc = locale.getLanguage();

            if (cc.equalsIgnoreCase("de")) return 1;
            if (cc.equalsIgnoreCase("fr")) return 2;
            if (cc.equalsIgnoreCase("es")) return 3;
        } catch (Exception ex) {
        }

        return 0;
    }

    /**
     * Display the name of the language.
     * 
     * @param index value returned from languageIndex
     */
    public static String languageName(int index) {
        // Any index outside 1..3, including 0, falls back to English.
        switch (index) {
        case 1:
            return "German";

        case 2:
            return "French";

        case 3:
            return "Spanish";

        default:
            return "English";
        }
    }

    public static void generate(
        WordSearchGame listener,
        boolean diagonal,
        boolean reverse,
        boolean backtrack,
        ArrayList<String> words,
        Map<String, String> labels,
        Map<String, String> customLabels)
    {
        // Cancel any generator that is still around.
        if (instance != null) {
            instance.cancel(1);
            instance = null;
        }
        instance = new PuzzleGenerator(listener);

        instance.diagonal = diagonal;
        instance.reverse = reverse;
        instance.backtrack = backtrack;
        // Copies are taken because build removes every entry from the word list while shuffling
        // it, and so the running thread does not share the caller's collections.
        instance.words = new ArrayList<String>(words);
        instance.labels = new HashMap<String, String>(labels);
        instance.customLabels = new HashMap<String, String>(customLabels);
        instance.start();
    }

    public void hook()
    {
        // do nothing yet
    }

    /**
     * Does nothing on cancellation. With fewer than 25 placed words, for example from too short a
     * word list, the player goes back to the main menu instead of into a game.
     */
    @Override
    public void onFinish(boolean bCancelled)
    {
        // Set the scene if not aborting the activity
        if (bCancelled == false && listener != null) {
            // the words could not fill the puzzle: no game, as with a short word list
            if (placedCount < 25) listener.app.goToMainMenu();
            else listener.startGame(this);
        }
    }

    @Override
    public void doWork() {
        build(diagonal, reverse, backtrack, words);
    }
        
    public PuzzleGenerator(WordSearchGame listener)
    {
        this.listener = listener;
    }

    /**
     * build sets placedCount to the size of placedWords; removedCount counts removeWord calls that
     * found a match.
     */
    public int placedCount, removedCount;

    public char[][] grid = new char[WORD_SQUARES][WORD_SQUARES];

    /**
     * Lays each word in a straight line. Passes over the list repeat until a pass places no new
     * word, 25 words are placed, or 50000 position rounds have run in total.
     */
    public void placeRandomly(
            boolean diagonal, boolean reverse,
            char[][] wordStrings) {
        int height = WORD_SQUARES, width = WORD_SQUARES;

        {
            placedWords.clear();
            placements.clear();

            for (int yy = 0; yy < height; yy++) {
                for (int xx = 0; xx < width; xx++) {
                    grid[xx][ yy] = ' ';
                    occupied[xx][yy] = false;
                }
            }

            int wordsPlaced = 0;
            int wordCount = wordStrings.length;
            
            int[] lengths = new int[wordCount];
            boolean[] wasPlaced = new boolean[wordStrings.length];

            for (int ii = 0; ii < wordStrings.length; ii++) {
                lengths[ii] = wordStrings[ii].length;
                wasPlaced[ii] = false;
            }

            int tries = 0;
            int numFound = 0;

            int outer = 0, inner = 0;
            int horizDir = 0, vertDir = 0;

            // keep going over the word list as long as a pass places a word
            do {
                // A cancelled run leaves no placed words, so nothing partial is used.
                if (isRunning() == false) {
                    placedWords.clear();
                    placements.clear();
                    return;
                }

                numFound = 0;

                // Check each word in turn.
                for (int ii = 0; ii < wordCount; ii++) {
                    // got this one already?
                    if (wasPlaced[ii]) {
                        continue;
                    }

                    char[] charWord = wordStrings[ii];
                    String stringWord = new String(charWord);

                    // Don't place a word that overlaps with one existing
                    if (overlapsPlaced(stringWord)) {
                        continue;
                    }

                    int wordLen = lengths[ii];

                    // too small a square?
                    if (wordLen >= WORD_SQUARES) {
                        // This also keeps the random bounds below at least 1: a 10-letter forward
                        // word gives nextInt(11 - 10).
                        continue;
                    }

                    if (wordLen >= WORD_SQUARES) {
                        continue;
                    }

                    // find a spot on the grid, with several tries at it
                    int pp = 0;
                    // Up to 60 rounds for this word, each with up to 60 direction picks. A success
                    // sets pp to 60 to leave the loop.
                    while (pp < 60) {
                        pp++;
                        boolean ok = true;

                        for (int cc = 0; cc < 60; cc++) {
                            int miniCnt = 0;

                            while (true) {
                                // Raw values run -7..6. Below -2 (5 of 14) maps to -1, above 2 (4
                                // of 14) maps to 1, and the rest (5 of 14) maps to 0.
                                horizDir = RandomUtil.nextInt(14) - 7;
                                vertDir = RandomUtil.nextInt(14) - 7;

                                // This rejects only raw (0,0). Mapped values can still both be 0,
                                // and the forward default below covers that case.
                                if (horizDir == 0 && vertDir == 0) {
                                    continue;
                                }

                                // Bias towards the non-diagonal as it's more readable.
                                if (horizDir < -2) horizDir = -1;
                                else if (horizDir > 2) horizDir = 1;
                                else horizDir = 0;

                                if (vertDir < -2) vertDir = -1;
                                else if (vertDir > 2) vertDir = 1;
                                else vertDir = 0;

                                // no reversed words?
                                // work round any minus numbers
                                if (!reverse) {
                                    // Without reversed words, backward steps turn forward, which
                                    // makes 1 the most likely value (9 of 14).
                                    if (horizDir < 0) horizDir = 1;
                                    if (vertDir < 0) vertDir = 1;
                                }

                                // alternate vertical and horizontal words
                                if (!diagonal && horizDir != 0 && vertDir != 0) {
                                    // Even cc rounds drop the horizontal step, odd rounds drop the
                                    // vertical one.
                                    if (cc % 2 == 0) horizDir = 0;
                                    else vertDir = 0;
                                }

                                if (horizDir == 0 && vertDir == 0) horizDir = 1; // try left to right

                                // Try out a random position
                                int maxCol = horizDir * wordLen;
                                // With a forward step the start is drawn from 0..(10 - wordLen); a
                                // 5-letter word gives 0..5. With a backward step the range widens
                                // to 0..(10 + wordLen), and the shift below adds wordLen - 1.
                                // Positions off the grid are then rejected by the end check.
                                inner = RandomUtil.nextInt(WORD_SQUARES - maxCol);

                                int maxRow = vertDir * wordLen;
                                outer = RandomUtil.nextInt(WORD_SQUARES - maxRow);

                                if (horizDir == -1) inner += wordLen - 1;
                                if (vertDir == -1) outer += wordLen - 1;

                                miniCnt++;
                                // After more than 10 draws the search gives up for this direction
                                // round.
                                if (miniCnt > 10) {
                                    break;
                                }

                                // stop once the word stays on the grid
                                int endCol = maxCol + inner;
                                if (endCol >= 0 && endCol < WORD_SQUARES) {
                                    int endRow = outer + maxRow;
                                    if (endRow >= 0 && endRow < WORD_SQUARES
                                            && inner >= 0 && inner < WORD_SQUARES
                                            && outer >= 0 && outer < WORD_SQUARES) {
                                        break;
                                    }
                                }
                            }

                            // did it work?
                            ok = miniCnt < 10;

                            // check if this word clashes with one laid down already
                            // 'occupied' has the old words left on it
                            if (ok) {
                                // ok holds only if a fitting position came within the first nine
                                // draws. A cell may be shared with an earlier word only when it
                                // already holds the same letter, which lets words cross.
                                for (int zz = 0; zz < wordLen; zz++) {
                                    int col = inner + (horizDir * zz);
                                    int row = outer + (vertDir * zz);
                                    if (occupied[col][row] && grid[col][row] != charWord[zz]) {
                                        ok = false;
                                        break;
                                    }
                                }

                                if (ok) {
                                    break;
                                }
                            }
                        } // for-cc

                        // If it fits add the word
                        if (ok) {
                            // Copy it on
                            WordPath path = new WordPath();
                            for (int zz = 0; zz < wordLen; zz++) {
                                // coordinates on grid
                                path.addCell(new Cell(inner + (horizDir * zz), outer + (vertDir * zz)));

                                grid[inner + (horizDir * zz)][outer + (vertDir * zz)] = charWord[zz];
                                // Marking the cell means later words can cross this one only on
                                // matching letters.
                                occupied[inner + (horizDir * zz)][outer + (vertDir * zz)] = true;
                            }

                            wasPlaced[ii] = true;
                            wordsPlaced++;
                            placedWords.add(new String(charWord));
                            placements.add(path);

                            // enough words placed
                            if (wordsPlaced == 25) {
                                // Placement stops at 25 words even if more of the list would fit.
                                return;
                            }

                            numFound++;
                            // stop trying this word
                            pp = 60;
                        }

                        // This counts pp rounds across all words and passes, which bounds the
                        // whole call.
                        if (++tries > 50000) {
                            return;
                        }
                    } // while-pp
                }
            } while (numFound != 0);
        }
    }

    /**
     * Walking method for building the word search grid.
     * Attempts to place each word by taking a random walk. A word placement
     * fails only if no possible next move can be found. If it does fail
     * the word is discarded and a new word is selected to be placed.
     */
    public void placeWalking(
            boolean diagonal,
            boolean reverse,
            char[][] wordStrings) {
        // Runs at most 100 passes over the list, so it can finish with fewer than 25 words. Each
        // letter goes to a neighbouring cell, so a word need not lie in a straight line.
        int height = WORD_SQUARES, width = WORD_SQUARES;

        {
            placedWords.clear();
            placements.clear();

            // Used to snapshot the grid in order to reverse word placement
            char[][] preGrid = new char[WORD_SQUARES][WORD_SQUARES];
            boolean[][] preOccupied = new boolean[WORD_SQUARES][WORD_SQUARES];

            int wordsPlaced = 0;
            int wordCount = wordStrings.length;
        
            int[] lengths = new int[wordCount];
            boolean[] wasPlaced = new boolean[wordStrings.length];

            for (int ii = 0; ii < wordStrings.length; ii++) {
                lengths[ii] = wordStrings[ii].length;
                wasPlaced[ii] = false;
            }

            int insertCol = 0, insertRow = 0;

            // Reset the grid to its initial state
            for (int xx = 0; xx < width; xx++) {
                for (int yy = 0; yy < height; yy++) {
                    grid[xx][ yy] = ' ';
                    occupied[xx][yy] = false;
                    preGrid[xx][yy] = ' ';
                    preOccupied[xx][yy] = false;
                }
            }

            // Each word is laid down letter by letter as a random walk from a
            // random start cell. If the walk gets stuck the grid is restored
            // and the next word is tried.

            /* outer loop ends the generation process */
            for (int totalTries = 0; totalTries < 100; totalTries++) {
                if (isRunning() == false) {
                    placedWords.clear();
                    placements.clear();
                    return;
                }


                /* inner loop places any one word */
                for (int wordOrderRandomizer = 0; wordOrderRandomizer < wordCount; wordOrderRandomizer++) {
                    // got this one already?
                    if (wasPlaced[wordOrderRandomizer]) {
                        continue;
                    }

                    int wordLen = lengths[wordOrderRandomizer];
                    char[] charWord = wordStrings[wordOrderRandomizer];
                    String stringWord = new String(charWord);

                    // If a word overlaps with another that is already placed, don't place it
                    if (overlapsPlaced(stringWord)) {
                        continue;
                    }

                    // too small a square?
                    if (wordLen >= WORD_SQUARES) {
                        continue;
                    }

                    if (wordLen >= WORD_SQUARES) {
                        continue;
                    }

                    // Save the current grid layout for reversing the operation
                    // in case the word cannot be placed.
                    for (int row = 0; row < WORD_SQUARES; row++) {
                        for (int col = 0; col < WORD_SQUARES; col++) {
                            preGrid[col][row] = grid[col][row];
                            preOccupied[col][row] = occupied[col][row];
                            // wordCells is cleared before every word, so canPlace blocks only the
                            // cells of the walk in progress. A failed walk does not reset it here;
                            // the next word clears it.
                            wordCells[col][row] = false;
                        }
                    }

                    boolean wordPlaced = true;

                    // Random start location for the walk.
                    insertCol = RandomUtil.nextInt(WORD_SQUARES);
                    // The start cell itself gets no letter. The first letter goes one step away
                    // from it.
                    insertRow = RandomUtil.nextInt(WORD_SQUARES);
                    WordPath path = new WordPath();

                    // For each letter place it on the grid
                    for (int letterIdx = 0; letterIdx < wordLen; letterIdx++) {
                        char theChar = charWord[letterIdx];
                        int moveDiffX = 0;
                        int moveDiffY = 0;

                        boolean foundMove = false;

                        Point dir = new Point(0, 0);

                        int randomDir = RandomUtil.nextInt(8);
                        // Nine tries over eight directions: index 8 wraps back to the starting
                        // direction, so every direction is checked. setDirection's rejections are
                        // skipped, so without diagonal and reverse only (1,0) and (0,1) are tried.
                        for (int aDirIdx = 0; aDirIdx < 9; aDirIdx++) {
                            // Cycle through the directions starting from a
                            // random one.
                            boolean ok = setDirection(
                                diagonal, reverse, (randomDir + aDirIdx) % 8, dir);
                            if (!ok) {
                                continue;
                            }
                            
                            moveDiffX = dir.x;
                            moveDiffY = dir.y;
                            if (canPlace(insertCol + moveDiffX,
                                insertRow + moveDiffY, theChar)) {
                                // Valid letter placement
                                foundMove = true;
                                break;
                            }
                        } // for random directions

                        if (!foundMove) {
                            // Cannot place this letter given the current
                            // grid contents, abort word placement and reverse.
                            wordPlaced = false;
                            break;
                        }

                        // Found a valid move, place the letter and move on
                        // to the next one.
                        insertCol += moveDiffX;
                        insertRow += moveDiffY;
                        // A matching letter already here is written over with itself, so crossing
                        // words share the cell.
                        grid[insertCol][insertRow] = theChar;
                        occupied[insertCol][insertRow] = true;
                        wordCells[insertCol][insertRow] = true;
                        path.addCell(new Cell(insertCol, insertRow));
                    } // end loop to place a word

                    // If a word fails to be placed, the grid is restored
                    // to what it was before so no partial word stays.
                    if (!wordPlaced) {
                        // Restoring occupied as well as grid keeps later clash checks from seeing
                        // the abandoned letters.
                        for (int row = 0; row < WORD_SQUARES; row++) {
                            for (int col=0; col < WORD_SQUARES; col++) {
                                grid[col][row] = preGrid[col][row];
                                occupied[col][row] = preOccupied[col][row];
                            }
                        }

                        // Word not successfully placed, try again,
                        // with a different word.
                        continue;
                    }

                    // Word successfully placed, mark this.
                    wasPlaced[wordOrderRandomizer] = true;
                    placedWords.add(new String(charWord));
                    placements.add(path);

                    // Finished generating the desired number of words
                    if (++wordsPlaced == 25) {
                       // Stops at 25 even when passes remain.
                       return;
                    }
                } // forall(words)
            }
        }
    }

    /**
     * True only for an in-grid cell that the current walk has not used and that is either empty or
     * already holds aChar. For example, a cell holding 'E' from an earlier word accepts 'E' and
     * rejects 'A'.
     */
    public boolean canPlace(int x, int y, char aChar) {
        // Can't place off grid locations
        if (x < 0 || y < 0)
            return false;

        if (x >= WORD_SQUARES || y >= WORD_SQUARES)
            return false;

        // The word being walked already uses this spot
        if (wordCells[x][y])
            return false;

        // If the cell is already occupied, it must match the letter
        if (!occupied[x][y] || grid[x][y] == aChar)
            return true;

        return false;
    }

    /**
     * Matches case-insensitively among the first placedCount - removedCount entries; with
     * duplicates, the last match is removed. The lists keep their size: later entries shift down
     * one place and the last slot keeps its old entry, so only the first placedCount -
     * removedCount entries are live.
     */
    public boolean removeWord(String removeMe) {
        int index = -1;
        for (int ii = 0; ii < placedCount - removedCount; ii++) {
            if (placedWords.get(ii).equalsIgnoreCase(removeMe)) {
                index = ii;
            }
        }
        if (index >= 0) {
            removedCount++;
            for (; index < placedCount-1; index++) {
                placedWords.set(index, placedWords.get(index+1));
                placements.set(index, placements.get(index+1));
            }
            return true;
        }
        return false;
    }

    /**
     * Determines whether a string being placed overlaps with any other words
     * currently placed on the grid, that is whether one of them contains
     * the other.
     * @param candidate the string to determine if it overlaps
     * @return boolean true if this string overlaps with any others
     * placed and false otherwise.
     */
    public boolean overlapsPlaced(String candidate) {
        // The comparison is case-sensitive. Equal strings count as overlapping, so a duplicate of
        // a placed word is never placed. "CAT" is rejected once "CATS" is placed, and the other
        // way round.
        for (int wordIdx = 0; wordIdx < placedWords.size(); wordIdx++) {
            String aWord = placedWords.get(wordIdx);
            /* Reject this candidate if it is contained in or contains an already-placed word */
            if (candidate.length() < aWord.length()) {
                if (aWord.contains(candidate))
                    return true;
            } else {
                if (candidate.contains(aWord))
                    return true;
            }

        }
        return false;
    }

    // Cells holding a letter of a placed word
    public boolean[][] occupied = new boolean[WORD_SQUARES][WORD_SQUARES];

    /**
     * Fill the non-used cells in the grid with random characters
     */
    public void fillEmptyCells() {
        for (int y = 0; y < WORD_SQUARES; y++) {
            for (int x = 0; x < WORD_SQUARES; x++) {
                if (!occupied[x][y]) {

                    // Pick a random value from 0 to 25 inclusive
                    int idx = (int)(nextFraction() * 26);
                    // idx stays in 0..25 because nextFraction is below 1; for example, 0.999 * 26
                    // = 25.974, which truncates to 25.
                    grid[x][y] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(idx);
                }
            }
        }
    } // fillEmptyCells

    public float nextFraction() {
        // For nextInt values 0..999 the result lies in 0.000..0.999, in steps of 0.001.
        return (RandomUtil.nextInt(1000) % 1000) / 1000.0f;
    }

    /**
     *  Builds the entire game, with the backtrack method if
     *  specified; otherwise place randomly
     */
    public void build(
            boolean diagonal,
            boolean reverse,
            boolean backtrack,
            ArrayList<String> homeless)
    {
        // Permute the words list so they'll be placed in random order.
        char[][] wordStrings = new char[homeless.size()][];
        // Each step draws a random remaining word, appends it and removes it from homeless. The
        // list ends empty, and wordStrings holds every word in shuffled order. Every attempt below
        // reuses this one order.
        for (int hh = 0, jj = homeless.size(); jj > 0; jj--) {
            int newIndex = (RandomUtil.nextInt(3000) % jj);

            // Keeps the index inside 0..jj-1 whatever the modulo yields.
            if (newIndex < 0 || newIndex >= jj) newIndex = 0;

            wordStrings[hh++] = homeless.get(newIndex).toCharArray();
            homeless.remove(newIndex);
        }

        placedCount = 0;
        removedCount = 0;
        System.gc();

        // Keep generating until 25 words are placed, or give up on words that can't give 25
        int attempts = 0;
        // Each attempt starts from a cleared grid. With too few usable words for 25 placements,
        // all 10000 attempts run unless the thread is cancelled.
        do {
            if (!backtrack)
                placeRandomly(diagonal, reverse, wordStrings);
            else
                placeWalking(diagonal, reverse, wordStrings);
            placedCount = placedWords.size();

            // A cancelled run returns before the grid is filled.
            if (isRunning() == false) {
                return;
            }

        } while (placedCount < 25 && ++attempts < 10000);
        // Runs after placement and before random letters fill the free cells.
        hook();
        fillEmptyCells();
        System.gc();
    }

    /**
     * Directions map from int 0..7 to all eight permutations of dx, dy.
     */
    public boolean setDirection(
        boolean diagonal,
        boolean reverse,
        int randomDir,
        Point dir)
    {
        // Case 0 and any value outside 1..7 give (1, 0). Steps on both axes need diagonal, and
        // steps with a negative component need reverse. Without either flag only 0 and 1 are
        // accepted.
        switch (randomDir) {
        case 1:
            dir.x = 0; dir.y = 1;  break;
        case 2:
            dir.x = 1; dir.y = 1; break;
        case 3:
            dir.x = -1; dir.y = 0; break;
        case 4:
            dir.x = -1; dir.y = -1; break;
        case 5:
            dir.x = 0; dir.y = -1; break;
        case 6:
            dir.x = 1; dir.y = -1; break;
        case 7:
            dir.x = -1; dir.y = 1; break;
        default:
            dir.x = 1; dir.y = 0; break;
        }

        // Without diagonals, reject any direction that moves on both axes.
        if (!diagonal && (dir.x != 0 && dir.y != 0))
            return false;

        // Accept if reversed words are allowed or the direction
        // has no negative component.
        if (reverse || (dir.x >= 0 && dir.y >= 0))
            return true;

        return false;
    }
}
