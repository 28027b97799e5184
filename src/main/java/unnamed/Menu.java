/*
 * Reads a menu layout from a config section, fits it to the screen, draws the current page and
 * turns touches into actions. loadLayer reads the grid size, the pages and their items; parseItems
 * recurses into LIST items and sizes each item in grid cells. layout then turns those cell
 * positions into pixel rects, which drawItems, drawBackgrounds and hitItem all read. onTouchDown
 * stores the id of the touched item in pressedId, and onTouchUp fires the item with that id.
 * pageIndex, pressedId, soundIndex, soundFxIndex and vibrationOn are shared state: touches change
 * them and drawing reads them.
 */
package unnamed;

public class Menu {
	// page/item types
	public static enum ItemType {IMAGE, BUTTON, SET_PAGE, EXIT, VIBRATION, SHARE, UNLOCK, SOUND, SOUND_FX, LEADERBOARD, LIST}
	public static enum Orientation {HORIZONTAL, VERTICAL}
	public static enum VerticalAlign {TOP, MIDDLE, BOTTOM}
	public static enum HorizontalAlign {LEFT, CENTER, RIGHT}
	/**
	 * The config value "CENTER" maps to CENTER_IMG. FILL, FILL_WIDTH and FILL_HEIGHT all stretch
	 * the image in drawItem; the last two also change the rect in layout.
	 */
	public static enum ItemMode {FILL, CENTER_IMG, FILL_WIDTH, FILL_HEIGHT}
	/**
	 * NONE has no case in drawBackgroundImage, so nothing is drawn for it.
	 */
	public static enum BackgroundMode {FIT, REPEAT, NONE}
	public static enum PageType {PAGE}
	
	
	// pages
	public static class Page {
		public PageType type;
		public String name;
		public BackgroundMode backgroundMode;
		public Sprite background = null;
		/**
		 * Replaced by the list from parseItems when the page entry has an "Items" key.
		 */
		public ObjectList<MenuItem> items = new ObjectList<>(MenuItem.class);
	}	
	
	// menu item
	public static class MenuItem {
		public ItemType type;
		/**
		 * Position and size in grid cells, not pixels. A width or height below 1 is filled in by
		 * parseItems from the first image.
		 */
		public int x, y, width, height;
		public HorizontalAlign alignX;
		public VerticalAlign alignY;
		public ItemMode mode;
		public Orientation orientation;

		/**
		 * parseItems always sets this to 0. drawItem overrides it for VIBRATION, SOUND and
		 * SOUND_FX items.
		 */
		public int imageIndex;
		public String actionString;
		public int action;

		/**
		 * Taken from itemCounter, which restarts at 1 in each loadLayer, so an id never equals the
		 * -1 that pressedId uses for none.
		 */
		public int id;
		public final ObjectList<Sprite> images = new ObjectList<>(Sprite.class);
		/**
		 * Pixel rectangle set by layout: from x, y, width and height for page items, and by the
		 * list's own layout for LIST children.
		 */
		public final Rect rect = new Rect();

		/**
		 * Used only by LIST items.
		 */
		public ObjectList<MenuItem> items = new ObjectList<>(MenuItem.class);
	}
	
	public String layerName;
	public int width, height;
	public int pageIndex;
	public Sprite background = null;
	public final ObjectList<Page> pages = new ObjectList<>(Page.class);
	public final ConfigFile config = new ConfigFile();
	/**
	 * scale is pixels per grid cell. spareWidth and spareHeight are the pixels left after fitting
	 * the grid, and the margins are half of each, used to center items.
	 */
	public float scale, spareWidth, spareHeight, marginX, marginY;
	
	/**
	 * Next id to hand out while parsing.
	 */
	public int itemCounter;
	/**
	 * Defaults are overwritten by loadLayer. cellSize is the image pixel size of one cell and is
	 * used only to size items from their images.
	 */
	public int rows = 30, columns = 20, cellSize;
	
	/**
	 * -1 means no item is pressed.
	 */
	public int pressedId = -1;
	/**
	 * Cycles through 0 and 1 in activateItem and picks the image drawn for SOUND items.
	 * soundFxIndex does the same for 0 to 2.
	 */
	public int soundIndex = 0;
	public int soundFxIndex = 0;
	public boolean vibrationOn = false;
	public BackgroundMode backgroundMode = BackgroundMode.NONE;
	public Orientation orientation = Orientation.VERTICAL;
	
	public void drawItems() {		
		// draw current page
		if (pageIndex < 0 || pageIndex >= pages.size) return;
		Page page = pages.items[pageIndex];
		for (int a = 0; a < page.items.size; a++) drawItem(page.items.items[a]);
	}
	
	public void drawBackgroundImage(Sprite img, BackgroundMode bm) {
		if (img == null) return;
		// An image narrower than 3 pixels is treated as no background.
		if (img.width() < 3) return;
		
		switch (bm) {
			case FIT:
				GameEngine.instance.drawSpriteSized(img, 0, 0, width, height);
				break;
			case REPEAT: {
					// Tiles at native size from the top-left corner. The last row or column may
					// run past the edge. For example, width 100 with 30 px tiles draws at x = 0,
					// 30, 60 and 90.
					int x, y, w = img.width(), h = img.height();
					for (x = 0; x < width; x += w)
						for (y = 0; y < height; y += h) GameEngine.instance.drawSpriteSized(img, x, y, w, h);
				}
				break;
		}
	}
	
	public void drawBackgrounds() {
		// The menu-wide background is drawn first, so the page background lies on top of it.
		drawBackgroundImage(background, backgroundMode);
		if (pageIndex < 0 || pageIndex >= pages.size) return;
		
		Page page = pages.items[pageIndex];
		drawBackgroundImage(page.background, page.backgroundMode);		
	}
	
	public void drawItem(MenuItem item) {
		int img = item.imageIndex;
		if (!isVisible(item)) return;
		
		switch (item.type) {
			case VIBRATION:
				// Shows image 1 when vibration is on; otherwise it shows imageIndex. parseItems
				// keeps VIBRATION items only if they have at least 2 images.
				if (vibrationOn) img = 1;
				break;
			case SOUND:
				img = soundIndex;
				break;
			case SOUND_FX:
				img = soundFxIndex;
				break;
			case LIST:
				// A list draws only its children, at the rects that layout gave them.
				for (int a = 0; a < item.items.size; a++) drawItem(item.items.items[a]);
				return;
		}
				
		int x = item.rect.x;
		int y = item.rect.y;
		int w = item.rect.width;
		int h = item.rect.height;
		
		// The pressed item is drawn at alpha 150 and reset to 255 afterwards, so later items draw
		// opaque.
		if (item.id == pressedId) GameEngine.instance.setAlphaInt(150);
		
		if (item.mode == ItemMode.CENTER_IMG)
			GameEngine.instance.drawSprite(item.images.items[img], x, y, w, h);
		else if (item.mode == ItemMode.FILL || item.mode == ItemMode.FILL_WIDTH || item.mode == ItemMode.FILL_HEIGHT)
			GameEngine.instance.drawSpriteSized(item.images.items[img], x, y, w, h);
		
		if (item.id == pressedId) GameEngine.instance.setAlphaInt(255);
	}
	
	/**
	 * Hidden items are not drawn, cannot be hit and take no slot in a list's layout. Types other
	 * than these four are always visible.
	 */
	public boolean isVisible(MenuItem item) {
		switch (item.type) {
			case VIBRATION:
				if (!GameEngine.instance.isDebug()) return false;
				break;
			case EXIT:
				if (!GameEngine.instance.isEnabled()) return false;
				break;
			case UNLOCK:
				if (!GameEngine.instance.isBlocked()) return false;
				break;
			case LEADERBOARD:
				if (!GameEngine.instance.isPurchased()) return false;
				break;
		}
		
		return true;
	}
	
	// loads menu layer and creates pages and items
	public void loadLayer(String layer) {
		// Resets to the first page, so a reload always starts there.
		pageIndex = 0;
		ConfigFile.ConfigSection root = config.loadSection(layer);		
		
		layerName = root.getString("Layer", "images");
		// Only logged; loading goes on with the empty name.
		if (layerName.length() < 1) GameEngine.logMessage("Menu", "Missing layer info");
		
		// load common menu images
		GameEngine.instance.loadImageLayer(layerName);
		
		// menu background
		backgroundMode = parseBackgroundMode(root.getString("BackgroundMode", "FIT"));
		// Placeholder used when there is no "Background" key.
		background = new Sprite();
		if (root.hasKey("Background")) {
			background = GameEngine.instance.getCharImage(root.getString("Background", ""));
			// The 3 px margin is set only when the image is larger than 3 px in both directions.
			if (background.width() > 3 && background.height() > 3) background.setMargin(3);
		}
		
		// grid size
		orientation = parseOrientation(root.getString("Orientation", "VERTICAL"));
		// Horizontal menus swap the default grid to 20 rows by 30 columns.
		if (orientation == Orientation.HORIZONTAL) {
			rows = root.getInt("Rows", 20);
			columns = root.getInt("Columns", 30);
		} else {
			rows = root.getInt("Rows", 30);
			columns = root.getInt("Columns", 20);
		}
		cellSize = root.getInt("CellSize", 30);
		// Sets scale for the current size before the pages exist. The second call at the end lays
		// out the items once they are loaded.
		layout(width, height);
		
		// create pages
		itemCounter = 1;
		pages.clear();
		if (root.hasKey("Pages")) {			
			ConfigFile.ConfigSection pagesSection = root.sectionsByKey.get("Pages");
			
			for(int a = 0; a < pagesSection.size(); a++) {
				Page page = new Page();
				page.name = pagesSection.getStringAt(a, "Name", "Page");
				page.backgroundMode = parseBackgroundMode(pagesSection.getStringAt(a, "BackgroundMode", "FIT"));
				if (pagesSection.hasKeyAt(a, "Background")) {
					page.background = GameEngine.instance.getCharImage(pagesSection.getStringAt(a, "Background", ""));
					if (page.background.width() > 3 && page.background.height() > 3) page.background.setMargin(3);
				}
				page.type = parsePageType(pagesSection.getStringAt(a, "Type", "PAGE"));
				
				if (pagesSection.hasKeyAt(a, "Items"))
					page.items = parseItems(pagesSection.entries.items[a].sectionsByKey.get("Items"));
				
				pages.add(page);				
			}
		}
		
		layout(width, height);
	}
	
	public ObjectList<MenuItem> parseItems(ConfigFile.ConfigSection itemsSection) {		
		ObjectList<MenuItem> result = new ObjectList<>(MenuItem.class);
		
		for (int i = 0; i < itemsSection.size(); i++) {		
			MenuItem item = new MenuItem();
			item.type = parseItemType(itemsSection.getStringAt(i, "Type", "IMAGE"));
			item.x = itemsSection.getIntAt(i, "X", 0);
			item.y = itemsSection.getIntAt(i, "Y", 0);
			// -1 makes the item size itself from its first image below.
			item.width = itemsSection.getIntAt(i, "Width", -1);
			item.height = itemsSection.getIntAt(i, "Height", -1);
			item.alignX = parseAlignX(itemsSection.getStringAt(i, "AlignX", "CENTER"));
			item.alignY = parseAlignY(itemsSection.getStringAt(i, "AlignY", "MIDDLE"));
			item.mode = parseItemMode(itemsSection.getStringAt(i, "Mode", "CENTER"));
			item.orientation = parseOrientation(itemsSection.getStringAt(i, "Orientation", "HORIZONTAL"));
			item.imageIndex = 0;
			item.actionString = itemsSection.getStringAt(i, "ActionString", "");
			item.action = itemsSection.getIntAt(i, "Action", -1);
			// Ids are given depth-first: a LIST gets its id before its children get theirs.
			item.id = itemCounter++;
			
			if (item.type == ItemType.LIST) {
				if (itemsSection.hasKeyAt(i, "Items"))
					item.items = parseItems(itemsSection.entries.items[i].sectionsByKey.get("Items"));
				
				// An empty list is still kept; the problem is only logged.
				if (item.items.size == 0) GameEngine.logMessage("Menu", "Error: empty item list");
				result.add(item);
			} else {				
				// "Image" takes precedence over "Images" when both are present.
				if (itemsSection.hasKeyAt(i, "Image"))
					item.images.add(GameEngine.instance.getCharImage(itemsSection.getStringAt(i, "Image", "")));
				else if (itemsSection.hasKeyAt(i, "Images")) {					
					ConfigFile.ConfigSection imgsSection = itemsSection.entries.items[i].sectionsByKey.get("Images");
					for (int a = 0; a < imgsSection.size(); a++)
						item.images.add(GameEngine.instance.getCharImage(imgsSection.getValueAt(a, "")));
				}
				
				// Minimum number of images each type needs, matching the indices that drawItem and
				// activateItem can select.
				int imgCnt = 1;
				switch(item.type) {
					case VIBRATION:
					case SOUND: imgCnt = 2; break;
					case SOUND_FX: imgCnt = 3; break;
				}
				
				if (item.images.size >= imgCnt) {
					if (item.width < 1) {
						// Rounds up to whole cells. For example, a 70 px image with cellSize 30
						// gives 70 / 30 = 2, and the remainder 10 adds one, so the width is 3.
						item.width = item.images.items[0].width() / cellSize;
						if (item.images.items[0].width() % cellSize != 0) item.width++;
					} 
					if (item.height < 1) {
						item.height = item.images.items[0].height() / cellSize;
						if (item.images.items[0].height() % cellSize != 0) item.height++;				
					}
					result.add(item);
				} else GameEngine.logMessage("Menu", "Error: item ignored, missing images (" + itemsSection.getStringAt(i, "Type", "IMAGE") + ")");
			}	
		}
		
		return result;
	}

	public void onTouchDown(int x, int y) {
		// Cleared first, so a touch that hits nothing leaves nothing pressed.
		pressedId = -1;
		
		if (pageIndex < 0 || pageIndex >= pages.size) return;
		Page page = pages.items[pageIndex];
		
		// The first hit in item order wins, and the search stops there.
		for (int a = 0; a < page.items.size; a++)
			if (hitItem(page.items.items[a], x, y)) return;
	}
	
	public boolean hitItem(MenuItem item, int x, int y) {
		if (!isVisible(item)) return false;
		
		// A LIST never becomes pressed itself; only its children are tested. IMAGE items can never
		// be pressed.
		if (item.type == ItemType.LIST) {
			for (int a = 0; a < item.items.size; a++) {
				if (hitItem(item.items.items[a], x, y)) return true;
			}
		} else if (item.type != ItemType.IMAGE && item.rect.contains(x, y)) {
			pressedId = item.id;
			return true;
		}
		
		return false;
	}
	
	public void onTouchUp() {
		// The id is read and cleared before acting. The release fires the item pressed at
		// touch-down without checking the position again.
		int action = pressedId;
		pressedId = -1;

		if (pageIndex < 0 || pageIndex >= pages.size || action == -1) return;
		Page page = pages.items[pageIndex];
		
		// Every item is visited, but only the one whose id matches acts. The page is captured
		// beforehand, so a SET_PAGE inside the loop does not switch which items are walked.
		for (int a = 0; a < page.items.size; a++)
			activateItem(page.items.items[a], action);		
	}
	
	public void activateItem(MenuItem item, int action) {		
		if (item.type == ItemType.IMAGE) return;
		
		if (item.type == ItemType.LIST) {
			for (int a = 0; a < item.items.size; a++)
				activateItem(item.items.items[a], action);
			return;
		}
		
		// Lists have already recursed above, so the id check applies only to leaf items.
		if (item.id != action) return;
		
		switch (item.type) {
			case VIBRATION:
				vibrationOn = !vibrationOn;
				break;
			case SOUND:
				soundIndex++;
				// Toggles between 0 and 1, the two images a SOUND item must have. SOUND_FX wraps
				// after 2 for its three images.
				if (soundIndex > 1) soundIndex = 0;
				break;
			case SOUND_FX:
				soundFxIndex++;
				if (soundFxIndex > 2) soundFxIndex = 0;
				break;
			case EXIT:
				GameEngine.instance.onBackPressed();
				break;
			case UNLOCK:
				GameEngine.instance.pollAds();
				break;
			case LEADERBOARD:
				GameEngine.instance.refreshAds();
				break;
			case BUTTON:
				GameEngine.instance.sendPlayEvent(item.action, item.actionString);
				break;
			case SET_PAGE:
				setPage(item.actionString);
				break;
			case SHARE:
				GameEngine.instance.shareCancelled();
				break;
		}
	}

	public void layout(int width, int height) {
		this.width = width;
		this.height = height;
		
		// The smaller of the two per-cell sizes is used, so the whole grid fits. For example,
		// 600x1200 with 20 columns and 30 rows gives 30 against 40, so scale is 30, spareWidth is
		// 0, spareHeight is 300 and marginY is 150.
		this.scale = (float)width / (float)columns;
		if (this.scale > height / (float) rows) this.scale = height / (float) rows;
		
		this.spareWidth = width - (scale * columns);
		this.spareHeight = height - (scale * rows);
		
		this.marginX = this.spareWidth / 2f;
		this.marginY = this.spareHeight / 2f;
		
		for (int a = 0; a < pages.size; a++) {
			Page page = pages.items[a];
			
			for (int b = 0; b < page.items.size; b++) {
				MenuItem item = page.items.items[b];								
				
				// Cell values are scaled and cut to whole pixels.
				item.rect.x = (int) (item.x * scale);
				item.rect.y = (int) (item.y * scale);				
				item.rect.width = (int) (item.width * scale);
				item.rect.height = (int) (item.height * scale);				
				
				// LEFT and TOP add no offset. CENTER and MIDDLE add half the spare space, and
				// RIGHT and BOTTOM add all of it, which keeps the item anchored to that edge.
				switch (item.alignX) {
					case CENTER: item.rect.x += marginX;
						break;
					case RIGHT: item.rect.x += spareWidth;
						break;
				}
				switch (item.alignY) {			
					case MIDDLE: item.rect.y += marginY;
						break;
					case BOTTOM: item.rect.y += spareHeight;
						break;
				}

				// FILL_WIDTH and FILL_HEIGHT override the aligned position and size with the full
				// screen span.
				if (item.mode == ItemMode.FILL_WIDTH) {
					item.rect.x = 0;
					item.rect.width = this.width;
				} else if (item.mode == ItemMode.FILL_HEIGHT) {
					item.rect.y = 0;
					item.rect.height = this.height;
				}
				
				if (item.type == ItemType.LIST) {
					// Only visible children share the list's space, so hidden children leave no
					// gap.
					int cnt = 0;
					
					for(int c = 0; c < item.items.size; c++)
						if (isVisible(item.items.items[c])) cnt++;
					
					if (cnt > 0) {
						// For example, a horizontal list 300 px wide with 3 visible children gives
						// slots 100 px wide at offsets 0, 100 and 200.
						float ditemWidth = (float) item.rect.width / (float) cnt;
						float ditemHeight = (float) item.rect.height / (float) cnt;
						
						// In a vertical list, ditemWidth holds the slot height.
						if (item.orientation == Orientation.VERTICAL)
							ditemWidth = ditemHeight;
						
						int litemCnt = 0;
						for(int c = 0; c < item.items.size; c++) {
							if (!isVisible(item.items.items[c])) continue;
							
							if (item.orientation == Orientation.HORIZONTAL) {
								item.items.items[c].rect.x = item.rect.x + (int) (litemCnt * ditemWidth);
								item.items.items[c].rect.width = (int) ditemWidth;
								item.items.items[c].rect.y = item.rect.y;
								item.items.items[c].rect.height = item.rect.height;								
							} else {
								item.items.items[c].rect.y = item.rect.y + (int) (litemCnt * ditemWidth);
								item.items.items[c].rect.height = (int) ditemWidth;
								item.items.items[c].rect.x = item.rect.x;
								item.items.items[c].rect.width = item.rect.width;
							}
							
							litemCnt++;
						}
					}
				}
			}
		}
	}
	
	public void setPage(String pageName) {
		// changes the current page
		
		for (int a = 0; a < pages.size; a++) {
			// Names match case-insensitively, and the first match is used.
			if (!pages.items[a].name.equalsIgnoreCase(pageName)) continue;
			
			pageIndex = a;			
			// Layout runs again, so list slots reflect the current visibility.
			layout(this.width, this.height);
			GameEngine.instance.notifyResume();
			return;
			
		}
		
		// pageIndex is left unchanged when no page matches.
		GameEngine.logMessage("Menu", "Error: Page '" + pageName + "' not found");
	}
	
	// parse enums
	public HorizontalAlign parseAlignX(String xAlign) {
		// The parsers compare case-insensitively. An unknown value is logged and a default is
		// returned instead of failing.
		if (xAlign.equalsIgnoreCase("LEFT")) return HorizontalAlign.LEFT;
		if (xAlign.equalsIgnoreCase("CENTER")) return HorizontalAlign.CENTER;
		if (xAlign.equalsIgnoreCase("RIGHT")) return HorizontalAlign.RIGHT;
		
		GameEngine.logMessage("Menu", "Unknown align x (" + xAlign + ")");
		return HorizontalAlign.CENTER;
	}
	public VerticalAlign parseAlignY(String yAlign) {
		if (yAlign.equalsIgnoreCase("TOP")) return VerticalAlign.TOP;
		if (yAlign.equalsIgnoreCase("MIDDLE")) return VerticalAlign.MIDDLE;
		if (yAlign.equalsIgnoreCase("BOTTOM")) return VerticalAlign.BOTTOM;
		
		GameEngine.logMessage("Menu", "Unknown align y (" + yAlign + ")");
		return VerticalAlign.MIDDLE;
	}
	public BackgroundMode parseBackgroundMode(String mode) {
		if (mode.equalsIgnoreCase("FIT")) return BackgroundMode.FIT;
		if (mode.equalsIgnoreCase("REPEAT")) return BackgroundMode.REPEAT;
		if (mode.equalsIgnoreCase("NONE")) return BackgroundMode.NONE;
		
		GameEngine.logMessage("Menu", "Unknown background mode (" + mode + ")");
		// An unknown mode falls back to NONE, so that background is not drawn.
		return BackgroundMode.NONE;
	}
	public ItemMode parseItemMode(String mode) {
		if (mode.equalsIgnoreCase("FILL")) return ItemMode.FILL;
		if (mode.equalsIgnoreCase("CENTER")) return ItemMode.CENTER_IMG;
		if (mode.equalsIgnoreCase("FILL_WIDTH")) return ItemMode.FILL_WIDTH;
		if (mode.equalsIgnoreCase("FILL_HEIGHT")) return ItemMode.FILL_HEIGHT;
		
		GameEngine.logMessage("Menu", "Unknown item mode (" + mode + ")");
		return ItemMode.CENTER_IMG;
	}
	public ItemType parseItemType(String type) {
		if (type.equalsIgnoreCase("IMAGE")) return ItemType.IMAGE;
		if (type.equalsIgnoreCase("BUTTON")) return ItemType.BUTTON;
		if (type.equalsIgnoreCase("SET_PAGE")) return ItemType.SET_PAGE;
		if (type.equalsIgnoreCase("EXIT")) return ItemType.EXIT;
		if (type.equalsIgnoreCase("VIBRATION")) return ItemType.VIBRATION;		
		if (type.equalsIgnoreCase("SHARE")) return ItemType.SHARE;
		if (type.equalsIgnoreCase("UNLOCK")) return ItemType.UNLOCK;
		if (type.equalsIgnoreCase("SOUND")) return ItemType.SOUND;
		if (type.equalsIgnoreCase("SOUND_FX")) return ItemType.SOUND_FX;
		if (type.equalsIgnoreCase("LEADERBOARD")) return ItemType.LEADERBOARD;
		if (type.equalsIgnoreCase("LIST")) return ItemType.LIST;
		
		GameEngine.logMessage("Menu", "Unknown item type (" + type + ")");
		return ItemType.IMAGE;
	}
	public Orientation parseOrientation(String orient) {
		if (orient.equalsIgnoreCase("HORIZONTAL")) return Orientation.HORIZONTAL;
		if (orient.equalsIgnoreCase("VERTICAL")) return Orientation.VERTICAL;
		
		GameEngine.logMessage("Menu", "Unknown orientation (" + orient + ")");
		return Orientation.VERTICAL;
	}
	public PageType parsePageType(String type) {
		if (type.equalsIgnoreCase("PAGE")) return PageType.PAGE;
		
		GameEngine.logMessage("Menu", "Unknown page type (" + type + ")");
		return PageType.PAGE;
	}
}
