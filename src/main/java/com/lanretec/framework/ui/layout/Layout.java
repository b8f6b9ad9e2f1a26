/*
 * Places child views, held as entries, inside this view's bounds. Each entry can be sized as
 * permille of the screen or of the layout area, and positioned against the parent area, another
 * entry's area or the status bar area. onSizeChanged runs layoutItem over the entries in passes
 * until each one resolves, collecting their areas into contentRect; updateScrollState then sets
 * the scroll bits and creates or drops the Scroller. Item animations are queued as TransitionEntry
 * records keyed by item index and advanced by runTransitions from onUpdateFinished on each
 * DelayedTask tick. Because references and transitions store indexes, removeItemAt and reorderItem
 * rewrite both. Touch, key and focus handling scan entries from last to first; replicated entries
 * repeat one view over a grid of cells.
 */
package com.lanretec.framework.ui.layout;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.os.impl.Platform;
import com.lanretec.framework.util.StringUtil;
import com.lanretec.framework.util.TickListener;
import com.lanretec.framework.util.DelayedTask;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Layout that manages a list of layout entries and positions their views
 * (and their replicas) inside its dimensions according to the horizontal
 * and vertical references of each entry.
 **/
public abstract class Layout extends View implements TickListener {

   //current layout behaviour flags
   protected int   layoutFlags;

   //transition attached to the whole layout (if any)
   protected LayoutTransition transition;

   //scroll position
   protected int  scrollX;
   /**
    * scrollX and scrollY are the content coordinates shown at the layout's left and top edge.
    * Touch handling adds them to screen points, and invalidation and visibility checks subtract
    * them to reach parent coordinates.
    */
   protected int  scrollY;

   //scrolling controller
   protected Scroller        scroller;

   /**
    * Used as the repaint and state-change target only when this layout has no parent;
    * invalidateRegion, invalidateReplica and onChildStateChanged all check the parent first.
    */
   public Display display;

   //pending item transitions
   protected Vector  pendingTransitions;

   //views touched by transitions in the current update cycle
   protected Hashtable transitionTargets;
   /**
    * Both tables are rebuilt on every runTransitions call. activeTransitions holds views with a
    * transition still running after this frame, and transitionTargets holds views whose transition
    * ended or changed. Views only in the second table leave the animating state. Both tables are
    * created together with pendingTransitions in queueTransition and set back to null by reset.
    */
   protected Hashtable activeTransitions;

   //item transition timer
   protected DelayedTask    ticker;

   //content dimension and viewport
   protected Rect    contentRect = new Rect();
   /**
    * The viewport starts as the same object as contentRect, so it follows the content extent that
    * onSizeChanged builds until setViewportX or setViewportY replaces it. onSizeChanged and reset
    * restore the alias.
    */
   protected Rect    viewportRect = contentRect;

   //dirty area and list of items
   protected Rect    dirtyRect = new Rect();
   /**
    * Only the first itemCount slots hold entries. A slot's index is what HorizontalRef/VerticalRef
    * references and TransitionEntry.itemIndex store, so any shift of the array must also rewrite
    * those values. The array doubles in addItemEntry when full.
    */
   protected LayoutEntry[]  items = new LayoutEntry[10];
   protected int        itemCount = 0;

   /**
    * apply a new animation frame to the item pending for transition animation
    * @param index the item index to apply the transition on
    * @param t the animation effects to apply
    * @param ppos value between 0 and 1 describing the relative progress of the animation
    **/
   private void applyTransitionFrame(int index,Transition t,float ppos){
      // Reports the region before the progress is applied and again after, so both the old and the
      // new placement of the view get repainted.
      boolean endDetected = false;
      View o = items[index].owner;
      o.invalidateRegion(true);
      // Only the final frame has ppos exactly 1.0F, passed by runTransitions for an ended
      // transition and by queueTransition for a zero duration. Only that frame clears the view's
      // animating state and runs endAction.
      if(ppos == 1.0F){
         //end of transition detected
         o.setAnimating(false);
         endDetected = true;
      }
      //get effective position according to the interpolation scheme (cubic by default)
      t.applyProgress(o,t.interpolator != null ? t.interpolator.interpolate(ppos) : ppos*ppos*ppos);
      o.invalidateRegion(true);
      //notify of end
      if(endDetected && t.endAction != null){
         t.endAction.run();
      }
   }

   /**
    * remove all pending transitions for the item specified.
    * Optionally cancel only transitions of a specific class
    * @param index the index of item to cancel the transition on
    * @param tclass the class of the transition to cancel - can be null for all
    * @return true if there remain any transitions to finish for this item
    **/
   private boolean cancelTransitionsFor(int index,Class tclass){
      // Ends true only when a transition of another class remains for this item. In that case the
      // view keeps its animating state.
      boolean moved;
      if(pendingTransitions != null){
         moved = false;
         // Walking backwards keeps removeElementAt from shifting entries that have not been
         // visited yet.
         for(int i = pendingTransitions.size() - 1; i >= 0; i--){
            TransitionEntry aentry = (TransitionEntry)pendingTransitions.elementAt(i);
            if(aentry.itemIndex == index){
               if(tclass == null){
                  pendingTransitions.removeElementAt(i);
               }
               else if(aentry.transition.getClass() == tclass){
                  pendingTransitions.removeElementAt(i);
               }
               else{
                  moved = true;
               }
            }
         }
         // When no transition of another class remains, the view leaves the animating state even
         // if nothing matched. When pendingTransitions was never created, the animating state is
         // not touched.
         if(!moved){
            items[index].owner.setAnimating(false);
         }
      }
      else{
         moved = false;
      }
      return moved;
   }

   @Override
   protected boolean handleFocusMove(){
      // Acts only when the superclass did not handle the move; this method returns true on every
      // path.
      if(!super.handleFocusMove()){
         if(isFocused()){
            // Gives focus to a child only when some entry is focusable (summary bit 0x20000),
            // layoutFlags 0x40 is clear and the platform is not in touch mode.
            if((flags & 0x20000) != 0 && (layoutFlags & 0x40) == 0 && !Platform.isTouchMode()){
               //focus a focusable child unless one has the focus already
               LayoutEntry aitem = null;
               boolean focusFound = false;
               for(int i = 0; i < itemCount; i++){
                  LayoutEntry aentry = items[i];
                  if((aentry.flags & 2) != 0 && aentry.owner.isEnabled()){
                     // The candidate is the first focusable, enabled entry, replaced by any later
                     // one with flags bit 4. The scan stops early if an entry already has focus,
                     // and then nothing changes.
                     if(aitem == null || (aentry.flags & 4) != 0){
                        aitem = aentry;
                     }
                     if(aentry.owner.isFocused()){
                        focusFound = true;
                        break;
                     }
                  }
               }
               // Example: entries 0 (flags 2), 1 (flags 2|4) and 2 (flags 2), none focused. The
               // candidate starts as entry 0, becomes entry 1 because of bit 4, and stays entry 1,
               // which gets focus on cell 0,0.
               if(!focusFound && aitem != null){
                  aitem.setSelectedColumn(0);
                  aitem.setSelectedRow(0);
                  aitem.owner.setFocused(true);
               }
               return true;
            }
         }
         else{
            //lose focus explicitly per item
            for(int i = 0; i < itemCount; i++){
               // When the layout itself lost focus, every entry's view is unfocused, whether
               // flagged focusable or not.
               items[i].owner.setFocused(false);
            }
         }
      }
      return true;
   }

   @Override
   protected void onStop(){
      // Stops the ticker and each item, but pendingTransitions is not cleared. A later
      // queueTransition restarts the ticker, and runTransitions then advances the remaining
      // entries by the current clock time.
      super.onStop();
      //stop transitions
      stopTicker();
      for(int i = 0; i < itemCount; i++){
         items[i].owner.onStop();
      }
   }

   @Override
   public void invalidate() {
      // A partial invalidation: invalidateRegion(false) reports nothing while bit 0x10 already
      // marks this layout as reported.
      invalidateRegion(false);
   }

   @Override
   protected void clearDirtyRegion(){
      super.clearDirtyRegion();
      // dirtyRect collects the areas invalidateReplica reported. Emptying it lets those areas be
      // reported again in the next cycle.
      dirtyRect.clear();
   }

   @Override
   public long nextPaintTime() {
      // Returns 0 unless bit 1 of the display state is set. Otherwise it returns the latest time
      // among the superclass, each visible item and the layout transition, as computed by
      // computeNextTime.
      return (Display.current.getStateFlags() & 1) != 0 ? computeNextTime(true) : 0L;
   }

   @Override
   public long nextUpdateTime(){
      return (Display.current.getStateFlags() & 1) != 0 ? computeNextTime(false) : 0L;
   }

   @Override
   public void onRender(){
      // Only visible items are forwarded the render call; hidden items get no callback. onUpdate
      // below follows the same rule.
      super.onRender();
      for(int i = 0; i < itemCount; i++){
         LayoutEntry o = items[i];
         if(o.owner.isVisible()){
            o.owner.onRender();
         }
      }
   }

   @Override
   public void onUpdate(){
      super.onUpdate();
      for(int i = 0; i < itemCount; i++){
         LayoutEntry o = items[i];
         if(o.owner.isVisible()){
            o.owner.onUpdate();
         }
      }
   }

   public boolean isFillingParent(){
      // Reads bit 0x40000, the same bit onSizeChanged sets for a mirrored layout and layoutItem
      // reads as is_mirrored.
      return (this.flags & 0x40000) != 0;
   }

   /**
    * get the number of items this layout is aggregating
    * @return the item count
    **/
   public int getItemCount(){
      return itemCount;
   }

   public int getVisibleWidth(){
      // Width minus the horizontal scroll; for example a 320 pixel layout scrolled to 100 gives
      // 220. getVisibleHeight works the same way for the vertical axis.
      return getWidth() - scrollX;
   }

   public int getVisibleHeight(){
      return getHeight() - scrollY;
   }

   /**
    * update the scrolling state of this layout: creates or disposes the scroller
    * and keeps the scroll position inside the viewport when not scrollable.
    **/
   protected void updateScrollState(){
      // Records whether a non-scrolling axis had its position snapped back, so the listener and
      // repaint run once for both axes.
      boolean rescroll = false;
      //unscrollable preliminary state
      this.flags &= ~0x1000;
      // Both scroll bits are cleared first, so a layout that has grown to cover its viewport loses
      // them. With zero width or height they stay clear and nothing else changes.
      this.flags &= ~0x2000;
      if(width > 0 && height > 0){
         //check scrollable state
         this.flags |= (width >= viewportRect.width() && (layoutFlags & 0x80) == 0) ? 0 : 0x1000;
         // An axis scrolls (0x1000 horizontal, 0x2000 vertical) when the viewport is larger than
         // the layout or when layoutFlags 0x80 or 0x100 forces it. Example: width 320 with a
         // viewport 500 wide sets 0x1000.
         this.flags |= (height >= viewportRect.height() && (layoutFlags & 0x100) == 0) ? 0 : 0x2000;
         // A scroller is needed when either axis scrolls or when layoutFlags 0x10 is set, the same
         // bit scrollBy requires. An existing scroller is kept as long as any of these conditions
         // still holds.
         if(scroller == null &&
            ((this.flags & 0x1000) != 0 ||
             (this.flags & 0x2000) != 0 ||
             (layoutFlags & 0x10) != 0)){
            scroller = new Scroller(this);
            //a replicated layout must not scroll
            if(isReplicated() && Platform.isDebug()){
               Logger.getInstance().log("FW_UI","Scrollable replica dump in item " + getPath());
               Display.getInstance().dumpTree(this,"");
               throw new RuntimeException("Scrollable replica - revise layout to fix problem");
            }
         }
         else if((this.flags & 0x1000) == 0 &&
                 (this.flags & 0x2000) == 0 &&
                 (layoutFlags & 0x10) == 0){
            scroller = null;
         }
         if(scroller != null){
            scroller.update();
         }
         else{
            // Without a scroller, an axis that does not scroll and whose viewport extends past the
            // visible span is reset to the viewport origin. Example: viewport 0..300, scrollX 40,
            // width 320 gives 0 < 40, so scrollX becomes 0.
            if((this.flags & 0x1000) == 0 &&
               (viewportRect.left < scrollX || viewportRect.right > scrollX + width)){
               //scroll X is out of viewport bounds and not scrolling
               scrollX = viewportRect.left;
               rescroll = true;
            }
            if((this.flags & 0x2000) == 0 &&
               (viewportRect.top < scrollY || viewportRect.bottom > scrollY + height)){
               //scroll Y is out of viewport bounds and not scrolling
               scrollY = viewportRect.top;
               rescroll = true;
            }
            // The listener is told once for both axes, then the whole layout is repainted.
            if(rescroll){
               if(this.listener != null){
                  this.listener.onScrollChanged(this);
               }
               invalidate();
            }
         }
      }
   }

   /**
    * remove all items this layout is aggregating
    **/
   public void removeAllItems(){
      //cancel any transitions first
      if(pendingTransitions != null){
         // Each animating view is released before the list is emptied. This must run while entries
         // still sit at the itemIndex each TransitionEntry refers to.
         int atcount = pendingTransitions.size();
         for(int i = 0; i < atcount; i++){
            TransitionEntry aentry = (TransitionEntry)pendingTransitions.elementAt(i);
            items[aentry.itemIndex].owner.setAnimating(false);
         }
         pendingTransitions.removeAllElements();
      }
      // Removing from the end means detachItemAt never has to shift entries. No references are
      // rewritten, because no entries remain.
      for(int i = itemCount - 1; i >= 0; i--){
         LayoutEntry aentry = items[i];
         detachItemAt(i);
         // Each view is unfocused and stopped. Focus is not passed to another entry, since none
         // are left.
         aentry.owner.setFocused(false);
         aentry.owner.onStop();
      }
      requestLayout();
      // Both summary bits are cleared because no entry remains to set them.
      this.flags &= ~0x24000;
   }

   /**
    * layout a specific item over the area specified and return the item flags
    * updated with the parent edges the item got attached to.
    * @param pp_area the area of the layout
    * @param item_flags the current item flags prior to calling this
    * @param aitem the item to layout
    * @param zpos the position of item in items set
    * @return the modified layout flags
    **/
   protected int layoutItem(Rect pp_area,int item_flags,LayoutEntry aitem,int zpos){
      // Screen size is the default base for permille sizes, cell sizes and margins.
      int basex = Display.screenWidth;
      int basey = Display.screenHeight;
      // Sizes and margins are permille of the screen, unless flags bit 0x400 makes them permille
      // of pp_area. For example, widthPermille 250 on a 480 pixel base gives 120 pixels.
      if((aitem.flags & 0x400) != 0){
         //sizes are relative to the layout area instead of the screen
         basex = pp_area.width();
         basey = pp_area.height();
      }
      // For a mirrored layout, a GravityView owner whose options lack 0x2000 has gravity bits 1
      // and 2 exchanged when exactly one of them is set. With both set or neither set, gravity
      // stays as it is.
      boolean is_mirrored = (this.flags & 0x40000) != 0;
      if(is_mirrored && aitem.owner instanceof GravityView){
         //mirror the horizontal gravity
         GravityView ap = (GravityView)aitem.owner;
         if((ap.options & 0x2000) == 0){
            if((ap.gravity & 1) != 0 && (ap.gravity & 2) == 0){
               ap.gravity &= ~1;
               ap.gravity |= 2;
            }
            else if((ap.gravity & 2) != 0 && (ap.gravity & 1) == 0){
               ap.gravity &= ~2;
               ap.gravity |= 1;
            }
         }
      }
      int margin_left;
      int margin_right;
      int margin_top;
      int margin_bottom;
      // Margins are permille of the same base, truncated by integer division. For example,
      // margins.left 20 on a 480 pixel base gives 9 pixels (9.6 rounded down).
      if(aitem.margins != null){
         // When mirrored, the left margin value is applied on the right side and the right margin
         // value on the left.
         if(is_mirrored){
            //left and right margins swap when mirrored
            margin_right = aitem.margins.left * basex / 1000;
            margin_left = aitem.margins.right * basex / 1000;
         }
         else{
            margin_left = aitem.margins.left * basex / 1000;
            margin_right = aitem.margins.right * basex / 1000;
         }
         margin_top = aitem.margins.top * basey / 1000;
         margin_bottom = aitem.margins.bottom * basey / 1000;
      }
      else{
         margin_bottom = 0;
         margin_top = 0;
         margin_right = 0;
         margin_left = 0;
      }
      // Without a horizontal reference the item keeps its own width plus margins, and later its
      // own x. Without a vertical reference the same holds for height and y.
      int initial_size_x = aitem.owner.width + margin_left + margin_right;
      int initial_size_y = aitem.owner.height + margin_top + margin_bottom;
      // The horizontal alignment code; it is read only by the positioning switch, which is skipped
      // when there is no horizontal reference.
      int axis = 2;
      Rect sibling1_area;
      Rect sibling2_area;
      if(aitem.horizontal != null){
         // The permille width replaces the measured width, so widthPermille 0 gives a width of 0
         // before the spanning alignments may override it.
         initial_size_x = aitem.widthPermille * basex / 1000;
         if(aitem.widthPermille > 0 && initial_size_x == 0){
            //allocate at least one pixel
            initial_size_x = 1;
         }
         Rect first_area;
         // -2 (parent) and -1 (a name indexOfItemNamed did not find) both resolve to pp_area. -3
         // means the preceding entry, -4 the status bar area, and any other value is an entry
         // index.
         if(aitem.horizontal.firstRef != -2 && aitem.horizontal.firstRef != -1){
            int sibling1 = aitem.horizontal.firstRef;
            if(sibling1 == -3){
               //previous item
               sibling1 = zpos - 1;
               // zpos - 1 is out of range only for the entry at index 0, which is reported with
               // its path.
               if(sibling1 < 0 || sibling1 >= items.length){
                  String key = StringUtil.format("Invalid index {0} at horizref1 in item {1}",
                        new Object[]{new Integer(sibling1),aitem.owner.getPath()});
                  throw new RuntimeException(key);
               }
            }
            if(sibling1 == -4){
               //status bar area
               first_area = Display.statusBarArea;
            }
            else{
               LayoutEntry aentry = items[sibling1];
               // A sibling not yet laid out in this pass falls back to pp_area. The anchor-bit
               // checks below then decide whether this item can be placed against the parent edge
               // now or must wait for a later pass.
               if(aentry.isLaidOut()){
                  first_area = aentry.area;
               }
               else{
                  first_area = pp_area;
               }
            }
         }
         else{
            first_area = pp_area;
         }
         if(aitem.horizontal.secondRef != -2 && aitem.horizontal.secondRef != -1){
            int sibling2 = aitem.horizontal.secondRef;
            if(sibling2 == -3){
               //previous item
               sibling2 = zpos - 1;
               if(sibling2 < 0 || sibling2 >= items.length){
                  String key = StringUtil.format("Invalid index {0} at horizref2 in item {1}",
                        new Object[]{new Integer(sibling2),aitem.owner.getPath()});
                  throw new RuntimeException(key);
               }
            }
            if(sibling2 == -4){
               //status bar area
               sibling2_area = Display.statusBarArea;
            }
            else{
               LayoutEntry aentry = items[sibling2];
               if(aentry.isLaidOut()){
                  sibling2_area = aentry.area;
               }
               else{
                  sibling2_area = pp_area;
               }
            }
         }
         else{
            sibling2_area = pp_area;
         }
         // Codes 0-3 place the item against one edge of the first reference: 0 starts at its
         // right, 1 ends at its right, 2 starts at its left, 3 ends at its left. Code 4 centres on
         // it. Codes 5-8 size and centre the item between an edge of each reference.
         axis = aitem.horizontal.alignment;
         // Mirroring swaps 0 with 3, 1 with 2 and 6 with 7. Codes 5-8 also swap which reference is
         // first. Codes 4, 5 and 8 keep their number.
         if(is_mirrored){
            //mirror the horizontal alignment
            switch(axis){
               case 0:
                  sibling1_area = first_area;
                  axis = 3;
                  break;
               case 1:
                  sibling1_area = first_area;
                  axis = 2;
                  break;
               case 2:
                  sibling1_area = first_area;
                  axis = 1;
                  break;
               case 3:
                  sibling1_area = first_area;
                  axis = 0;
                  break;
               case 4:
                  sibling1_area = first_area;
                  break;
               case 5:
                  sibling1_area = sibling2_area;
                  sibling2_area = first_area;
                  break;
               case 6:
                  sibling1_area = sibling2_area;
                  sibling2_area = first_area;
                  axis = 7;
                  break;
               case 7:
                  sibling1_area = sibling2_area;
                  sibling2_area = first_area;
                  axis = 6;
                  break;
               case 8:
                  sibling1_area = sibling2_area;
                  sibling2_area = first_area;
                  axis = 8;
                  break;
               default:
                  sibling1_area = first_area;
                  break;
            }
         }
         else{
            sibling1_area = first_area;
         }
         //width from the two references
         switch(axis){
            // Bits 1, 2 and 4 of item_flags mark which parent edge (left, right, centre) may be
            // used in this pass. The usual start value 119 allows all of them, so with 119 every
            // reference to pp_area is accepted. Example: first reference pp_area 0..480, second a
            // sibling ending at 300, gives a width of 300.
            case 5:
               if(sibling2_area != null &&
                  (sibling2_area != pp_area || (item_flags & 2) != 0 || ((item_flags & 7) == 0 && sibling2_area != sibling1_area)) &&
                  sibling1_area != null &&
                  (sibling1_area != pp_area || (item_flags & 1) != 0)){
                  initial_size_x = sibling2_area.right - sibling1_area.left;
                  if((item_flags & 7) == 0){
                     if(sibling2_area == pp_area){
                        item_flags |= 2;
                        break;
                     }
                     if(sibling1_area == pp_area){
                        item_flags |= 1;
                     }
                  }
                  break;
               }
               // With no anchor allowed and both references on the parent, the item takes the full
               // width and claims both parent edges for the entries that follow.
               if(sibling2_area == pp_area && sibling1_area == pp_area){
                  //full width of the layout
                  initial_size_x = pp_area.width();
                  item_flags |= 3;
                  break;
               }
               // MIN_VALUE marks the width as unresolved in this pass, so the resize and
               // repositioning below are skipped for this item.
               initial_size_x = Integer.MIN_VALUE;
               break;
            case 6:
               if(sibling2_area != null &&
                  (sibling2_area != pp_area || (item_flags & 2) != 0 || ((item_flags & 7) == 0 && sibling2_area != sibling1_area)) &&
                  sibling1_area != null &&
                  (sibling1_area != pp_area || (item_flags & 2) != 0)){
                  // Code 6 spans from the first reference's right edge to the second's right edge;
                  // both parent uses count as the right edge, bit 2.
                  initial_size_x = sibling2_area.right - sibling1_area.right;
                  if((item_flags & 7) == 0){
                     if(sibling2_area == pp_area){
                        item_flags |= 2;
                        break;
                     }
                     if(sibling1_area == pp_area){
                        item_flags |= 2;
                     }
                  }
                  break;
               }
               initial_size_x = Integer.MIN_VALUE;
               break;
            case 7:
               if(sibling2_area != null &&
                  (sibling2_area != pp_area || (item_flags & 1) != 0 || ((item_flags & 7) == 0 && sibling2_area != sibling1_area)) &&
                  sibling1_area != null &&
                  (sibling1_area != pp_area || (item_flags & 1) != 0)){
                  // Code 7 spans between the two left edges; example: first at left 0, second at
                  // left 200 gives a width of 200.
                  initial_size_x = sibling2_area.left - sibling1_area.left;
                  if((item_flags & 7) == 0){
                     if(sibling2_area == pp_area){
                        item_flags |= 1;
                        break;
                     }
                     if(sibling1_area == pp_area){
                        item_flags |= 1;
                     }
                  }
                  break;
               }
               initial_size_x = Integer.MIN_VALUE;
               break;
            case 8:
               if(sibling2_area != null &&
                  (sibling2_area != pp_area || (item_flags & 1) != 0 || ((item_flags & 7) == 0 && sibling2_area != sibling1_area)) &&
                  sibling1_area != null &&
                  (sibling1_area != pp_area || (item_flags & 2) != 0)){
                  // Code 8 spans the gap from the first reference's right edge to the second's
                  // left edge. Example: a sibling ending at 100 and one starting at 400 gives 300.
                  initial_size_x = sibling2_area.left - sibling1_area.right;
                  if((item_flags & 7) == 0){
                     if(sibling2_area == pp_area){
                        item_flags |= 1;
                        break;
                     }
                     if(sibling1_area == pp_area){
                        item_flags |= 2;
                     }
                  }
                  break;
               }
               initial_size_x = Integer.MIN_VALUE;
               break;
            default:
               break;
         }
      }
      else{
         sibling1_area = pp_area;
         sibling2_area = pp_area;
      }
      //vertical references
      Rect vsibling1_area;
      Rect vsibling2_area;
      if(aitem.vertical != null){
         // The vertical axis repeats the horizontal steps with bits 0x10 (top), 0x20 (bottom) and
         // 0x40 (centre), and it is never mirrored.
         initial_size_y = aitem.heightPermille * basey / 1000;
         if(aitem.heightPermille > 0 && initial_size_y == 0){
            //allocate at least one pixel
            initial_size_y = 1;
         }
         // Vertical references use the same special values as horizontal ones: -1 and -2 give the
         // parent area, -3 the preceding entry, -4 the status bar area.
         if(aitem.vertical.firstRef != -2 && aitem.vertical.firstRef != -1){
            int sibling1 = aitem.vertical.firstRef;
            if(sibling1 == -3){
               //previous item
               sibling1 = zpos - 1;
               if(sibling1 < 0 || sibling1 >= items.length){
                  String key = StringUtil.format("Invalid index {0} at vertref1 in item {1}",
                        new Object[]{new Integer(sibling1),aitem.owner.getPath()});
                  throw new RuntimeException(key);
               }
            }
            if(sibling1 == -4){
               //status bar area
               vsibling1_area = Display.statusBarArea;
            }
            else{
               LayoutEntry aentry = items[sibling1];
               if(aentry.isLaidOut()){
                  vsibling1_area = aentry.area;
               }
               else{
                  vsibling1_area = pp_area;
               }
            }
         }
         else{
            vsibling1_area = pp_area;
         }
         if(aitem.vertical.secondRef != -2 && aitem.vertical.secondRef != -1){
            int sibling2 = aitem.vertical.secondRef;
            if(sibling2 == -3){
               //previous item
               sibling2 = zpos - 1;
               if(sibling2 < 0 || sibling2 >= items.length){
                  String key = StringUtil.format("Invalid index {0} at vertref2 in item {1}",
                        new Object[]{new Integer(sibling2),aitem.owner.getPath()});
                  throw new RuntimeException(key);
               }
            }
            if(sibling2 == -4){
               //status bar area
               vsibling2_area = Display.statusBarArea;
            }
            else{
               LayoutEntry aentry = items[sibling2];
               if(aentry.isLaidOut()){
                  vsibling2_area = aentry.area;
               }
               else{
                  vsibling2_area = pp_area;
               }
            }
         }
         else{
            vsibling2_area = pp_area;
         }
         //height from the two references
         switch(aitem.vertical.alignment){
            // Code 5 spans from the first reference's top to the second's bottom, or the full
            // layout height when only the parent is referenced and no anchor is allowed yet.
            case 5:
               if(vsibling2_area != null &&
                  (vsibling2_area != pp_area || (item_flags & 0x20) != 0 || ((item_flags & 0x70) == 0 && vsibling2_area != vsibling1_area)) &&
                  vsibling1_area != null &&
                  (vsibling1_area != pp_area || (item_flags & 0x10) != 0)){
                  initial_size_y = vsibling2_area.bottom - vsibling1_area.top;
                  if((item_flags & 0x70) == 0){
                     if(vsibling2_area == pp_area){
                        item_flags |= 0x20;
                        break;
                     }
                     if(vsibling1_area == pp_area){
                        item_flags |= 0x10;
                     }
                  }
                  break;
               }
               if(vsibling2_area == pp_area && vsibling1_area == pp_area){
                  //full height of the layout
                  initial_size_y = pp_area.height();
                  item_flags |= 0x30;
                  break;
               }
               initial_size_y = Integer.MIN_VALUE;
               break;
            case 6:
               if(vsibling2_area != null &&
                  (vsibling2_area != pp_area || (item_flags & 0x20) != 0 || ((item_flags & 0x70) == 0 && vsibling2_area != vsibling1_area)) &&
                  vsibling1_area != null &&
                  (vsibling1_area != pp_area || (item_flags & 0x20) != 0)){
                  initial_size_y = vsibling2_area.bottom - vsibling1_area.bottom;
                  if((item_flags & 0x70) == 0){
                     if(vsibling2_area == pp_area){
                        item_flags |= 0x20;
                        break;
                     }
                     if(vsibling1_area == pp_area){
                        item_flags |= 0x20;
                     }
                  }
                  break;
               }
               initial_size_y = Integer.MIN_VALUE;
               break;
            case 7:
               if(vsibling2_area != null &&
                  (vsibling2_area != pp_area || (item_flags & 0x10) != 0 || ((item_flags & 0x70) == 0 && vsibling2_area != vsibling1_area)) &&
                  vsibling1_area != null &&
                  (vsibling1_area != pp_area || (item_flags & 0x10) != 0)){
                  initial_size_y = vsibling2_area.top - vsibling1_area.top;
                  if((item_flags & 0x70) == 0){
                     if(vsibling2_area == pp_area){
                        item_flags |= 0x10;
                        break;
                     }
                     if(vsibling1_area == pp_area){
                        item_flags |= 0x10;
                     }
                  }
                  break;
               }
               initial_size_y = Integer.MIN_VALUE;
               break;
            case 8:
               if(vsibling2_area != null &&
                  (vsibling2_area != pp_area || (item_flags & 0x10) != 0 || ((item_flags & 0x70) == 0 && vsibling2_area != vsibling1_area)) &&
                  vsibling1_area != null &&
                  (vsibling1_area != pp_area || (item_flags & 0x20) != 0)){
                  initial_size_y = vsibling2_area.top - vsibling1_area.bottom;
                  if((item_flags & 0x70) == 0){
                     if(vsibling2_area == pp_area){
                        item_flags |= 0x10;
                        break;
                     }
                     if(vsibling1_area == pp_area){
                        item_flags |= 0x20;
                     }
                  }
                  break;
               }
               initial_size_y = Integer.MIN_VALUE;
               break;
            default:
               break;
         }
      }
      else{
         vsibling2_area = pp_area;
         vsibling1_area = pp_area;
      }
      //adjust size
      if(initial_size_x != Integer.MIN_VALUE && initial_size_y != Integer.MIN_VALUE){
         //an animating item keeps its size
         if(!aitem.owner.isAnimating()){
            // The view is given its size without margins, clamped at 0; for example, 300 wide with
            // 9 pixel margins on each side gives 282.
            aitem.owner.onSizeChanged(Math.max(initial_size_x - margin_left - margin_right,0),
                                      Math.max(initial_size_y - margin_top - margin_bottom,0));
            // Replicated entries also report each resize to the listener.
            if(aitem instanceof ReplicatedEntry && this.listener != null){
               this.listener.onItemSized(aitem.owner);
            }
         }
         // The size is read back from the view, so a view that settles on another size than
         // requested is placed by its real size.
         initial_size_x = aitem.owner.getCurrentWidth();
         initial_size_y = aitem.owner.getCurrentHeight();
         // A view with zero width or height gets no margins added, and its left and top margins
         // are dropped, so it sits on the reference edge itself.
         if(initial_size_x != 0 && initial_size_y != 0){
            //add margins to the item size
            initial_size_y = margin_bottom + margin_top + initial_size_y;
            initial_size_x = margin_right + margin_left + initial_size_x;
         }
         else{
            margin_top = 0;
            margin_left = 0;
         }
      }
      //horizontal position
      int finish_point_x = aitem.owner.x - margin_left;
      if(aitem.horizontal != null){
         finish_point_x = Integer.MIN_VALUE;
         switch(axis){
            // Positioning resolves only when the chosen reference edge is known and, for the
            // parent, when that edge is allowed. A use of an unclaimed parent edge claims it.
            case 0:
               if(sibling1_area.right != Integer.MIN_VALUE &&
                  (sibling1_area != pp_area || (item_flags & 2) != 0 || (item_flags & 7) == 0)){
                  finish_point_x = sibling1_area.right;
                  if(sibling1_area == pp_area && (item_flags & 7) == 0){
                     item_flags |= 2;
                  }
               }
               break;
            // Example for code 1: a reference ending at 300 and an item 100 wide give x = 200, so
            // both right edges line up.
            case 1:
               if(sibling1_area.right != Integer.MIN_VALUE &&
                  (sibling1_area != pp_area || (item_flags & 2) != 0 || (item_flags & 7) == 0)){
                  finish_point_x = sibling1_area.right - initial_size_x;
                  if(sibling1_area == pp_area && (item_flags & 7) == 0){
                     item_flags |= 2;
                  }
               }
               break;
            case 2:
               if(sibling1_area.left != Integer.MIN_VALUE &&
                  (sibling1_area != pp_area || (item_flags & 1) != 0 || (item_flags & 7) == 0)){
                  finish_point_x = sibling1_area.left;
                  if(sibling1_area == pp_area && (item_flags & 7) == 0){
                     item_flags |= 1;
                  }
               }
               break;
            case 3:
               if(sibling1_area.left != Integer.MIN_VALUE &&
                  (sibling1_area != pp_area || (item_flags & 1) != 0 || (item_flags & 7) == 0)){
                  finish_point_x = sibling1_area.left - initial_size_x;
                  if(sibling1_area == pp_area && (item_flags & 7) == 0){
                     item_flags |= 1;
                  }
               }
               break;
            // Unlike the other codes, centring also proceeds whenever no anchor bit is set yet,
            // and then claims the centre bit 4.
            case 4:
               if((sibling1_area.left != Integer.MIN_VALUE &&
                   sibling1_area.right != Integer.MIN_VALUE &&
                   (sibling1_area != pp_area || (item_flags & 4) != 0)) ||
                  (item_flags & 7) == 0){
                  finish_point_x = sibling1_area.centerX() - initial_size_x / 2;
                  if(sibling1_area == pp_area && (item_flags & 7) == 0){
                     item_flags |= 4;
                  }
               }
               break;
            case 5:
               //centered between the two references
               if(initial_size_x != Integer.MIN_VALUE){
                  finish_point_x = sibling1_area.left;
                  if(sibling2_area.right - sibling1_area.left - initial_size_x > 0){
                     finish_point_x += (sibling2_area.right - sibling1_area.left - initial_size_x) / 2;
                  }
               }
               break;
            case 6:
               if(initial_size_x != Integer.MIN_VALUE){
                  finish_point_x = sibling1_area.right;
                  if(sibling2_area.right - sibling1_area.right - initial_size_x > 0){
                     finish_point_x += (sibling2_area.right - sibling1_area.right - initial_size_x) / 2;
                  }
               }
               break;
            case 7:
               if(initial_size_x != Integer.MIN_VALUE){
                  finish_point_x = sibling1_area.left;
                  if(sibling2_area.left - sibling1_area.left - initial_size_x > 0){
                     finish_point_x += (sibling2_area.left - sibling1_area.left - initial_size_x) / 2;
                  }
               }
               break;
            case 8:
               if(initial_size_x != Integer.MIN_VALUE){
                  finish_point_x = sibling1_area.right;
                  if(sibling2_area.left - sibling1_area.right - initial_size_x > 0){
                     finish_point_x += (sibling2_area.left - sibling1_area.right - initial_size_x) / 2;
                  }
               }
               break;
            default:
               break;
         }
      }
      //vertical position
      int finish_point_y = aitem.owner.y - margin_top;
      if(aitem.vertical != null){
         finish_point_y = Integer.MIN_VALUE;
         switch(aitem.vertical.alignment){
            case 0:
               if(vsibling1_area.bottom != Integer.MIN_VALUE &&
                  (vsibling1_area != pp_area || (item_flags & 0x20) != 0 || (item_flags & 0x70) == 0)){
                  finish_point_y = vsibling1_area.bottom;
                  if(vsibling1_area == pp_area && (item_flags & 0x70) == 0){
                     item_flags |= 0x20;
                  }
               }
               break;
            case 1:
               if(vsibling1_area.bottom != Integer.MIN_VALUE &&
                  (vsibling1_area != pp_area || (item_flags & 0x20) != 0 || (item_flags & 0x70) == 0)){
                  finish_point_y = vsibling1_area.bottom - initial_size_y;
                  if(vsibling1_area == pp_area && (item_flags & 0x70) == 0){
                     item_flags |= 0x20;
                  }
               }
               break;
            case 2:
               if(vsibling1_area.top != Integer.MIN_VALUE &&
                  (vsibling1_area != pp_area || (item_flags & 0x10) != 0 || (item_flags & 0x70) == 0)){
                  finish_point_y = vsibling1_area.top;
                  if(vsibling1_area == pp_area && (item_flags & 0x70) == 0){
                     item_flags |= 0x10;
                  }
               }
               break;
            case 3:
               if(vsibling1_area.top != Integer.MIN_VALUE &&
                  (vsibling1_area != pp_area || (item_flags & 0x10) != 0 || (item_flags & 0x70) == 0)){
                  finish_point_y = vsibling1_area.top - initial_size_y;
                  if(vsibling1_area == pp_area && (item_flags & 0x70) == 0){
                     item_flags |= 0x10;
                  }
               }
               break;
            case 4:
               if(vsibling1_area.top != Integer.MIN_VALUE &&
                  vsibling1_area.bottom != Integer.MIN_VALUE &&
                  (vsibling1_area != pp_area || (item_flags & 0x40) != 0 || (item_flags & 0x70) == 0)){
                  finish_point_y = vsibling1_area.centerY() - initial_size_y / 2;
                  if(vsibling1_area == pp_area && (item_flags & 0x70) == 0){
                     item_flags |= 0x40;
                  }
               }
               break;
            case 5:
               //centered between the two references
               if(initial_size_y != Integer.MIN_VALUE){
                  finish_point_y = vsibling1_area.top;
                  if(vsibling2_area.bottom - vsibling1_area.top - initial_size_y > 0){
                     finish_point_y += (vsibling2_area.bottom - vsibling1_area.top - initial_size_y) / 2;
                  }
               }
               break;
            case 6:
               if(initial_size_y != Integer.MIN_VALUE){
                  finish_point_y = vsibling1_area.bottom;
                  if(vsibling2_area.bottom - vsibling1_area.bottom - initial_size_y > 0){
                     finish_point_y += (vsibling2_area.bottom - vsibling1_area.bottom - initial_size_y) / 2;
                  }
               }
               break;
            case 7:
               if(initial_size_y != Integer.MIN_VALUE){
                  finish_point_y = vsibling1_area.top;
                  if(vsibling2_area.top - vsibling1_area.top - initial_size_y > 0){
                     finish_point_y += (vsibling2_area.top - vsibling1_area.top - initial_size_y) / 2;
                  }
               }
               break;
            case 8:
               if(initial_size_y != Integer.MIN_VALUE){
                  finish_point_y = vsibling1_area.bottom;
                  if(vsibling2_area.top - vsibling1_area.bottom - initial_size_y > 0){
                     finish_point_y += (vsibling2_area.top - vsibling1_area.bottom - initial_size_y) / 2;
                  }
               }
               break;
            default:
               break;
         }
      }
      //update position only after all references were evaluated
      if(finish_point_x != Integer.MIN_VALUE && finish_point_y != Integer.MIN_VALUE){
         if(!aitem.owner.isAnimating()){
            // Margins are added back, so the view's own bounds exclude them while the entry's area
            // includes them.
            aitem.owner.setPosition(margin_left + finish_point_x,margin_top + finish_point_y);
         }
         else{
            //an animating item keeps its position
            finish_point_x = aitem.owner.getX() - margin_left;
            finish_point_y = aitem.owner.getY() - margin_top;
         }
      }
      //area used by the item including margins
      aitem.area.set(finish_point_x,finish_point_y,initial_size_x,initial_size_y);
      if(aitem instanceof ReplicatedEntry){
         ReplicatedEntry bitem = (ReplicatedEntry)aitem;
         // Relative cell sizes follow the same base as item sizes; for example, relativeCellHeight
         // 100 on an 800 pixel base gives 80. Absolute cell sizes are left as they are.
         if(bitem.relativeCellWidth != 0){
            bitem.cellWidth = bitem.relativeCellWidth * basex / 1000;
         }
         if(bitem.relativeCellHeight != 0){
            bitem.cellHeight = bitem.relativeCellHeight * basey / 1000;
         }
      }
      // onSizeChanged passes the returned bits to the next entry's call, so a parent edge claimed
      // by one entry constrains later entries in the same pass.
      return item_flags;
   }

   /**
    * find the focusable item (and replica cell) nearest to an area on a given side
    * @param pp_area the area to search from
    * @param side 0 left, 1 right, 2 above, 3 below
    * @param axe_index receives the column and row of the replica found
    * @return the index of the item found or -1
    **/
   protected int findNearestItem(Rect pp_area,int side,int[] axe_index){
      // nearest_distance is read only after nearest has been set, so its starting value of 0 never
      // wins a comparison.
      int nearest = -1;
      axe_index[0] = -1;
      axe_index[1] = -1;
      int nearest_distance = 0;
      int center_x = pp_area.centerX();
      int center_y = pp_area.centerY();
      Rect cp_area = new Rect();
      for(int i = 0; i < itemCount; i++){
         LayoutEntry aentry = items[i];
         if((aentry.flags & 2) != 0 && aentry.owner.isEnabled()){
            View aplayout = aentry.owner;
            int acols = aentry.getColumns();
            int arows = aentry.getRows();
            for(int acolumn = 0; acolumn < acols; acolumn++){
               // Cell (column, row) is the view's bounds shifted by that many cell widths and cell
               // heights, rebuilt for each cell in the one reused rectangle.
               int offset_x = acolumn * aentry.getCellWidth();
               for(int arow = 0; arow < arows; arow++){
                  int offset_y = aentry.getCellHeight() * arow;
                  cp_area.setEdges(aplayout.getLeft(),aplayout.getRight(),aplayout.getTop(),aplayout.getBottom());
                  cp_area.offset(offset_x,offset_y);
                  int cp_axe_x = 0;
                  int cp_axe_y = 0;
                  switch(side){
                     case 0:
                        // Side 0 keeps cells whose left edge lies left of the start area. The
                        // measured point is the middle of the cell's right edge, the side facing
                        // the start area.
                        if(cp_area.left >= pp_area.left){
                           continue;
                        }
                        cp_axe_x = cp_area.right;
                        cp_axe_y = cp_area.bottom - cp_area.height() / 2;
                        break;
                     case 1:
                        // Side 1 keeps cells reaching past the start area's right edge and
                        // measures from the middle of their left edge.
                        if(cp_area.right <= pp_area.right){
                           continue;
                        }
                        cp_axe_x = cp_area.left;
                        cp_axe_y = cp_area.top + cp_area.height() / 2;
                        break;
                     case 2:
                        // Side 2 keeps cells starting above the start area and measures from the
                        // middle of their bottom edge; side 3 below mirrors it with the top edge.
                        if(cp_area.top >= pp_area.top){
                           continue;
                        }
                        cp_axe_x = cp_area.right - cp_area.width() / 2;
                        cp_axe_y = cp_area.bottom;
                        break;
                     case 3:
                        if(cp_area.bottom <= pp_area.bottom){
                           continue;
                        }
                        cp_axe_x = cp_area.width() / 2 + cp_area.left;
                        cp_axe_y = cp_area.top;
                        break;
                     default:
                        break;
                  }
                  //squared distance between the two points
                  int distance = (cp_axe_y - center_y) * (cp_axe_y - center_y) + (cp_axe_x - center_x) * (cp_axe_x - center_x);
                  if(nearest == -1 || nearest_distance > distance){
                     axe_index[0] = acolumn;
                     axe_index[1] = arow;
                     nearest_distance = distance;
                     nearest = i;
                  }
               }
            }
         }
      }
      return nearest;
   }

   public HorizontalRef horizontalRef(int alignment,String left) {
      return horizontalRefBetween(alignment,left,null);
   }

   public HorizontalRef horizontalRefBetween(int alignment,String left,String right){
      // Null or empty names mean the parent (-2). An unknown name yields -1, which layoutItem also
      // resolves to the parent. The index is captured now, so the named entry must already be
      // added.
      int lid = (left != null && left.length() > 0 ? indexOfItemNamed(left) : -2);
      int rid = (right != null && right.length() > 0 ? indexOfItemNamed(right) : -2);
      return new HorizontalRef(alignment,lid,rid);
   }

   /**
    * set the scroll properties to start an automatic scroll animation
    **/
   protected void startScrollAnimation(int direction,int position,double duration){
      // Creates a scroller even when no axis scrolls. The fields are only stored here for the
      // scroller to act on.
      if(scroller == null){
         scroller = new Scroller(this);
      }
      scroller.animationPending = true;
      scroller.animationAxis = direction;
      scroller.animationPosition = position;
      scroller.animationDuration = duration;
   }

   /**
    * scroll this layout to a position over a specified time
    * @param offset_x the horizontal scroll position
    * @param offset_y the vertical scroll position
    * @param duration the period of time in milliseconds the animation will take to complete
    **/
   public void scrollToPosition(int offset_x,int offset_y,long duration){
      // Does nothing without a scroller. A repeated request for the current target while the
      // scroller is in state 1 is skipped, so a running animation is not restarted; a zero
      // duration is always applied.
      if(scroller != null &&
         (offset_x != scroller.targetX ||
          offset_y != scroller.targetY ||
          duration == 0L ||
          scroller.state != 1)){
         scroller.scrollTo(offset_x,offset_y,duration);
      }
   }

   protected void updateItemLayout(int itemIndex,
                                   int ctrl_flags,
                                   HorizontalRef horiz,
                                   VerticalRef vert,
                                   int size_w,
                                   int size_h,
                                   Rect offsets,
                                   int entry_flags){
      // ctrl_flags selects which parameters are applied: 1 horizontal, 2 vertical, 4 width, 8
      // height, 0x10 margins and 0x20 flags. Parameters that are not selected keep their current
      // values. Any pending transition on the item is cancelled first.
      if(itemIndex < 0 || itemIndex >= itemCount){
         return;
      }
      // Removing every pending transition first means no running animation overwrites the new
      // parameters, and the view leaves the animating state whenever the pending list exists.
      cancelTransitionsFor(itemIndex,null);
      LayoutEntry aitem = items[itemIndex];
      if((ctrl_flags & 0x20) != 0){
         // The same bits attachEntry reads (8 no paint, 0x20 no touch, 0x40 transparent). Here
         // each setting is also turned back on when its bit is clear.
         aitem.owner.setPaintEnabled((entry_flags & 8) == 0);
         aitem.owner.setTouchEnabled((entry_flags & 0x20) == 0);
         aitem.owner.setTransparent((entry_flags & 0x40) != 0);
         // Summary bits 0x4000 and 0x20000 track whether any entry has flags 0x10 or flags 2.
         // aitem.flags is only updated at the end of this method, so this entry is counted
         // through entry_flags and skipped in the loop.
         if((aitem.flags & 0x10) != (entry_flags & 0x10) ||
            (aitem.flags & 2) != (entry_flags & 2)){
            //recalculate the item flags summary of the layout
            this.flags &= ~0x24000;
            if((entry_flags & 0x10) != 0){
               this.flags |= 0x4000;
            }
            if((entry_flags & 2) != 0){
               this.flags |= 0x20000;
            }
            // The scan stops as soon as both summary bits are set.
            for(int i = 0; i < itemCount && (this.flags & 0x24000) != 0x24000; i++){
               if(i != itemIndex){
                  int uflags = items[i].flags;
                  if((uflags & 0x10) != 0){
                     this.flags |= 0x4000;
                  }
                  if((uflags & 2) != 0){
                     this.flags |= 0x20000;
                  }
               }
            }
            // Only an entry that was focusable and focused, and loses bit 2, gives up focus. Focus
            // goes to the nearest earlier enabled focusable entry on cell 0,0; later entries are
            // not tried, and nothing moves when layoutFlags 0x40 is set.
            if((aitem.flags & 2) != 0 &&
               (entry_flags & 2) == 0 &&
               aitem.owner.isFocused()){
               //item is no longer focusable: move the focus to a previous one
               aitem.owner.setFocused(false);
               if((this.flags & 0x20000) != 0 && (layoutFlags & 0x40) == 0){
                  for(int i = itemIndex - 1; i >= 0; i--){
                     LayoutEntry aentry = items[i];
                     if((aentry.flags & 2) != 0 && aentry.owner.isEnabled()){
                        aentry.setSelectedColumn(0);
                        aentry.setSelectedRow(0);
                        aentry.owner.setFocused(true);
                        break;
                     }
                  }
               }
            }
         }
      }
      // Parameters are stored only after the focus handling, which compared the old entry flags
      // with the new ones.
      aitem.horizontal = (ctrl_flags & 1) == 0 ? aitem.horizontal : horiz;
      aitem.vertical = (ctrl_flags & 2) == 0 ? aitem.vertical : vert;
      aitem.widthPermille = (ctrl_flags & 4) == 0 ? aitem.widthPermille : size_w;
      aitem.heightPermille = (ctrl_flags & 8) == 0 ? aitem.heightPermille : size_h;
      aitem.margins = (ctrl_flags & 0x10) == 0 ? aitem.margins : offsets;
      aitem.flags = (ctrl_flags & 0x20) == 0 ? aitem.flags : entry_flags;
   }

   public void animateItemLayout(int itemIndex,
                                 int ctrl_flags,
                                 HorizontalRef horiz,
                                 VerticalRef vert,
                                 int size_w,
                                 int size_h,
                                 Rect offsets,
                                 long basetime,
                                 long duration,
                                 Interpolator interp){
      if(itemIndex < 0){
         return;
      }
      LayoutEntry aitem = items[itemIndex];
      //check if animation params specify something actually different
      if(aitem.horizontal == horiz &&
         aitem.vertical == vert &&
         aitem.widthPermille == size_w &&
         aitem.heightPermille == size_h &&
         aitem.margins == offsets){
         return;
      }
      aitem.horizontal = (ctrl_flags & 1) == 0 ? aitem.horizontal : horiz;
      aitem.vertical = (ctrl_flags & 2) == 0 ? aitem.vertical : vert;
      aitem.widthPermille = (ctrl_flags & 4) == 0 ? aitem.widthPermille : size_w;
      aitem.heightPermille = (ctrl_flags & 8) == 0 ? aitem.heightPermille : size_h;
      aitem.margins = (ctrl_flags & 0x10) == 0 ? aitem.margins : offsets;

      //remember the current placement
      int old_x = aitem.owner.getX();
      int old_y = aitem.owner.getY();
      int ampsize_x = aitem.owner.getCurrentWidth();
      int ampsize_y = aitem.owner.getCurrentHeight();
      //compute the new placement
      layoutItem(Rect.fromBounds(0,0,width,height),119,aitem,itemIndex);
      // The target excludes margins; queueTransition adds them back when it records the entry's
      // area.
      Rect endpos = Rect.fromBounds(aitem.owner.getX(),aitem.owner.getY(),aitem.owner.getCurrentWidth(),aitem.owner.getCurrentHeight());
      //restore the current placement and animate to the new one
      aitem.owner.setPosition(old_x,old_y);
      aitem.owner.onSizeChanged(ampsize_x,ampsize_y);
      // reset true makes the new MoveTransition replace a pending one instead of running beside
      // it.
      queueTransition(itemIndex,new MoveTransition(basetime,duration,endpos,interp),true);
   }

   public void setTransition(int transition_caps,long duration){
      // A caps value of 0 removes the layout transition; any other value replaces the current one.
      if(transition_caps != 0){
         this.transition = new LayoutTransition(this,transition_caps,duration);
      }
      else{
         this.transition = null;
      }
   }

   /**
    * start a transition over the item at the specified index
    * @param itemIndex the specific layout item index
    * @param owned_animation the transition to run
    **/
   public void startTransition(int itemIndex,Transition owned_animation){
      if(itemIndex >= 0){
         queueTransition(itemIndex,owned_animation,true);
      }
   }

   /**
    * queue a new transition animation to the item at the specified index.
    * A transition of the same class already pending for the item is replaced
    * when reset is requested or the new one ends later.
    * @param itemIndex the specific layout item index
    * @param owned_animation the transition to queue
    * @param reset replace pending transitions of the same class
    **/
   protected void queueTransition(int itemIndex,Transition owned_animation,boolean reset){
      boolean replaced = false;
      LayoutEntry aitem = items[itemIndex];
      // A move records its destination plus margins as the entry's area right away, so siblings
      // laid out during the move are placed against where it will end. Example: target left 100
      // with a 9 pixel margin gives area left 91.
      if(owned_animation instanceof MoveTransition){
         int basex = Display.screenWidth;
         int basey = Display.screenHeight;
         // The base is the layout's own size, matching what layoutItem uses when called with
         // 0,0,width,height.
         if((aitem.flags & 0x400) != 0){
            basex = width;
            basey = height;
         }
         int margin_left;
         int margin_right;
         int margin_top;
         int margin_bottom;
         if(aitem.margins != null){
            margin_left = aitem.margins.left * basex / 1000;
            margin_right = basex * aitem.margins.right / 1000;
            margin_top = aitem.margins.top * basey / 1000;
            margin_bottom = basey * aitem.margins.bottom / 1000;
         }
         else{
            margin_bottom = 0;
            margin_top = 0;
            margin_right = 0;
            margin_left = 0;
         }
         //save end area including margins
         Rect endpage = ((MoveTransition)owned_animation).target;
         aitem.area.setEdges(endpage.left - margin_left,
                             margin_right + endpage.right,
                             endpage.top - margin_top,
                             endpage.bottom + margin_bottom);
      }
      // A zero duration is never queued: its end state is applied at once. With reset, pending
      // transitions of the same class are removed first, and none of other classes.
      if(owned_animation.duration == 0L){
         if(reset){
            cancelTransitionsFor(itemIndex,owned_animation.getClass());
         }
         //render transition immediately to end state
         applyTransitionFrame(itemIndex,owned_animation,1.0F);
      }
      else{
         // The list and both tables are created together on first use, and runTransitions relies
         // on all three existing.
         if(pendingTransitions == null){
            pendingTransitions = new Vector();
            transitionTargets = new Hashtable();
            activeTransitions = new Hashtable();
         }
         // A replacement is searched for only when the view is already animating, and it keeps the
         // list position. Without reset, the new transition replaces one of the same class only if
         // it ends later; otherwise it is appended and both run.
         if(aitem.owner.isAnimating()){
            int atcount = pendingTransitions.size();
            for(int i = 0; i < atcount; i++){
               TransitionEntry aentry = (TransitionEntry)pendingTransitions.elementAt(i);
               Transition curanim_trans = aentry.transition;
               if(aentry.itemIndex == itemIndex &&
                  curanim_trans.getClass() == owned_animation.getClass() &&
                  (reset || owned_animation.endTime > curanim_trans.endTime)){
                  pendingTransitions.setElementAt(new TransitionEntry(itemIndex,owned_animation),i);
                  replaced = true;
                  break;
               }
            }
         }
         if(!replaced){
            pendingTransitions.addElement(new TransitionEntry(itemIndex,owned_animation));
         }
         // The animating state makes layoutItem leave the view's size and position alone while
         // frames are applied.
         items[itemIndex].owner.setAnimating(true);
         // Schedules the ticker with no delay; onUpdateFinished reschedules it every frame
         // interval while anything is pending.
         startTicker();
      }
   }

   protected void onChildFocused(View child){
      // A focused child also focuses this layout.
      if(child != null && !isFocused()){
         setFocused(true);
      }
      boolean found;
      // Other focused entries are unfocused only when this layout has a parent, keeping one
      // focused focusable entry.
      if((this.flags & 0x20000) != 0 && this.parent != null){
         //unfocus all other focusable items
         found = false;
         for(int i = 0; i < itemCount; i++){
            LayoutEntry aentry = items[i];
            if((aentry.flags & 2) != 0 && aentry.owner != child && aentry.owner.isFocused()){
               aentry.owner.setFocused(false);
               found = true;
            }
         }
      }
      else{
         found = false;
      }
      if(child != null){
         for(int i = 0; i < itemCount; i++){
            LayoutEntry mritem = items[i];
            if(mritem.owner == child){
               //bring the focused replica into view
               scrollIntoView(mritem.owner.getBounds().offset(mritem.getSelectedColumn() * mritem.getCellWidth(),mritem.getSelectedRow() * mritem.getCellHeight()));
               if(this.listener != null){
                  this.listener.onFocusChanged(this,child,mritem.getSelectedColumn(),mritem.getSelectedRow());
               }
               // The listener receives the selected column and row of the child, and the method
               // returns before the focus-loss notice below.
               return;
            }
         }
         return;
      }
      // A null child, as sent by handleTouch when no focusable entry was hit, is reported to the
      // listener only if some entry actually lost focus.
      if(found && this.listener != null){
         this.listener.onFocusChanged(this,null,0,0);
      }
   }

   public void setItemFlags(View item,int entry_flags){
      int itemIndex = indexOfItem(item);
      if(itemIndex >= 0){
         // 0x20 applies only the flags; the other arguments are ignored.
         updateItemLayout(itemIndex,32,null,null,0,0,null,entry_flags);
      }
   }

   public void invalidateReplica(View item,int column,int row,Rect _pos){
      // While bit 0x20 is set no area is reported.
      if((this.flags & 0x20) == 0){
         if(item.isReplicated()){
            for(int i = 0; i < itemCount; i++){
               LayoutEntry aentry = items[i];
               if(aentry.owner == item){
                  // A valid cell turns the area into parent coordinates, adding the layout
                  // position, removing the scroll and adding the cell offset. An out-of-range cell
                  // reports nothing.
                  if(column >= 0 && row >= 0 && column < aentry.getColumns() && row < aentry.getRows()){
                     _pos.offset(this.x - scrollX + aentry.getCellWidth() * column,
                                 this.y - scrollY + aentry.getCellHeight() * row);
                     break;
                  }
                  return;
               }
            }
         }
         else{
            _pos.offset(this.x - scrollX,this.y - scrollY);
         }
         //report only visible areas not already dirty
         if(!_pos.intersectEdges(getLeft(),getRight(),getTop(),getBottom()).isEmpty() &&
            !dirtyRect.contains(_pos)){
            if(this.parent != null){
               dirtyRect.union(_pos);
               this.parent.invalidateChild(this,dirtyRect.copy());
            }
            else if(this.display != null){
               dirtyRect.union(_pos);
               this.display.repaint(dirtyRect.copy());
            }
         }
      }
   }

   public void startEffect(View next_item,int next_flags,long duration){
      startInterpolatedEffect(next_item,next_flags,duration,null);
   }

   public void startInterpolatedEffect(View next_item,int next_flags,long duration,Interpolator interp){
      int itemIndex = indexOfItem(next_item);
      if(itemIndex >= 0){
         // The effect starts at the current clock time; reset true lets it replace a pending
         // EffectTransition.
         queueTransition(itemIndex,new EffectTransition(System.currentTimeMillis(),duration,next_flags,interp),true);
      }
   }

   public void startItemTransition(View replica,Transition tr){
      int index = indexOfItem(replica);
      if(index >= 0){
         queueTransition(index,tr,true);
      }
   }

   public void addItem(View replica,HorizontalRef phorizontal,VerticalRef pvertical,int width,int height,Rect offsets,int efl_flags){
      attachEntry(new LayoutEntry(replica,phorizontal,pvertical,width,height,offsets,efl_flags));
   }

   public void addReplicatedItem(View replica,HorizontalRef phorizontal,VerticalRef pvertical,int width,int height,Rect offsets,int efl_flags,int columns,int rows,int cell_x,int cell_y,boolean abs){
      ReplicatedEntry entry = new ReplicatedEntry(replica,phorizontal,pvertical,width,height,offsets,efl_flags);
      // The view is prepared before the entry is attached. abs chooses pixel cell sizes; otherwise
      // the values are permille that layoutItem turns into pixels.
      replica.prepare();
      entry.columns = columns;
      entry.rows = rows;
      if(abs){
         entry.cellWidth = cell_x;
         entry.cellHeight = cell_y;
      }
      else{
         entry.relativeCellWidth = cell_x;
         entry.relativeCellHeight = cell_y;
      }
      attachEntry(entry);
   }

   protected void invalidateChild(View item,Rect posadj){
      // -1,-1 is not a valid cell, so a replicated child's report is dropped, while a plain
      // child's area is converted and forwarded.
      invalidateReplica(item,-1,-1,posadj);
   }

   public void moveItem(View next_item,Rect next_pos,long duration){
      moveItemInterpolated(next_item,next_pos,duration,null);
   }

   public void moveItemInterpolated(View next_item,Rect next_pos,long duration,Interpolator interp){
      int index = indexOfItem(next_item);
      if(index >= 0){
         queueTransition(index,new MoveTransition(System.currentTimeMillis(),duration,next_pos,interp),true);
      }
   }

   protected void onChildStateChanged(View item,boolean state){
      if(this.parent != null){
         this.parent.onChildStateChanged(item,state);
      }
      else if(this.display != null){
         this.display.onChildStateChanged(item,state);
      }
   }

   protected void addItemEntry(LayoutEntry aitem){
      int size = items.length;
      // Capacity doubles when full, for example 10 to 20 to 40 entries.
      if(size == itemCount){
         LayoutEntry[] narray = new LayoutEntry[size + size];
         System.arraycopy(items,0,narray,0,size);
         items = narray;
      }
      items[itemCount++] = aitem;
   }

   /**
    * scroll so that an area of this layout becomes visible
    * @param pPageArea the area in layout coordinates
    **/
   public void scrollIntoView(Rect pPageArea){
      scrollIntoViewAnimated(pPageArea,500L);
   }

   /**
    * scroll so that an area of this layout becomes visible
    * @param area the area in layout coordinates
    * @param duration in milliseconds the total animation duration
    **/
   public void scrollIntoViewAnimated(Rect area,long duration){
      boolean scroll = true;
      // layoutFlags 0x2000 keeps this layout from scrolling itself, as in handleTouch and
      // handleKey, but the request still goes to the parent.
      if(scroller != null && (layoutFlags & 0x2000) == 0){
         boolean movedX = false;
         int appointX = scrollX;
         int appointY = scrollY;
         if((this.flags & 0x1000) != 0){
            // Example: scrollX 200, width 320 and an area at 100..180 start before the view, so
            // the target becomes 100. A wider area with 0x10 clear instead aligns its right end
            // and clips area.left, so only the visible part goes to the parent.
            if(area.left < scrollX && area.right < scrollX + width){
               //area starts before the viewport
               appointX = area.left;
               if((layoutFlags & 0x10) == 0 && area.width() > width){
                  appointX = area.right - width;
                  area.left = appointX;
               }
               movedX = true;
            }
            else if(area.right <= scrollX + width || area.left <= scrollX){
               if(area.width() > width){
                  area.left = scrollX;
                  area.right = scrollX + width;
               }
            }
            else{
               //area ends after the viewport
               appointX = area.right - width;
               if((layoutFlags & 0x10) == 0 && area.width() > width){
                  appointX = area.left;
                  area.right = area.left + width;
               }
               movedX = true;
            }
         }
         if((this.flags & 0x2000) != 0){
            // The vertical cases follow the horizontal ones. With layoutFlags 0x10 set the area is
            // not clipped, and the target aligns its near edge.
            if(area.top < scrollY && area.bottom < scrollY + height){
               //area starts above the viewport
               if((layoutFlags & 0x10) == 0){
                  appointY = area.top;
                  if(area.height() > height){
                     appointY = area.bottom - height;
                     area.top = appointY;
                  }
               }
               else{
                  appointY = area.top;
               }
            }
            else if(area.bottom > scrollY + height && area.top > scrollY){
               //area ends below the viewport
               if((layoutFlags & 0x10) == 0){
                  appointY = area.bottom - height;
                  if(area.height() > height){
                     appointY = area.top;
                     area.bottom = area.top + height;
                  }
               }
               else{
                  appointY = area.bottom - height;
               }
            }
            else{
               if(area.height() > height){
                  area.top = scrollY;
                  area.bottom = scrollY + height;
               }
               // With no vertical move, scrolling happens only if the horizontal axis moved.
               scroll = movedX;
            }
         }
         else{
            scroll = movedX;
         }
         // When no axis needs moving the scroller is stopped, which also ends any scroll already
         // in progress.
         if(!scroll){
            scroller.stop();
         }
         else{
            scroller.scrollTo(appointX,appointY,duration);
         }
      }
      //let the parent bring the area into view as well
      if(this.parent != null){
         // The area is changed in place into parent coordinates, and each ancestor repeats the
         // request.
         area.offset(x - scrollX,y - scrollY);
         this.parent.scrollIntoViewAnimated(area,duration);
      }
   }

   @Override
   public void onUpdateFinished(Object atc){
      boolean pending = true;
      // Each tick advances the scroller, then the item transitions, then the layout transition, in
      // that order.
      if(scroller != null && scroller.state != 0){
         scroller.tick();
      }
      boolean gotChanges;
      if(pendingTransitions != null && pendingTransitions.size() > 0){
         runTransitions();
         gotChanges = true;
      }
      else{
         gotChanges = false;
      }
      if(transition != null && (this.flags & 0x18000) != 0){
         transition.tick();
      }
      if(pendingTransitions == null || pendingTransitions.size() == 0){
         pending = false;
      }
      // Requests a repaint once the last item transition has finished on this tick.
      if(gotChanges && !pending){
         super.requestRepaint();
      }
      //schedule next tick if required
      if((scroller != null && scroller.state != 0) ||
         pending ||
         (transition != null && (this.flags & 0x18000) != 0)){
         // Reschedules at the frame interval while the scroller, an item transition or the layout
         // transition is still active; otherwise the ticker is left unscheduled.
         ticker.schedule(Display.frameInterval);
      }
   }

   public void setReplication(String rep_id,int colums,int rows,int cell_x,int cell_y,boolean abs){
      // Only the first replicated entry whose view name equals rep_id is changed, and only when a
      // value differs; that entry alone is laid out again against the layout's own bounds.
      for(int i = 0; i < itemCount; i++){
         LayoutEntry mritem = items[i];
         if(!(mritem instanceof ReplicatedEntry) ||
            mritem.owner.name == null ||
            mritem.owner.name.compareTo(rep_id) != 0){
            continue;
         }
         ReplicatedEntry rifitem = (ReplicatedEntry)mritem;
         if(rifitem.columns != colums ||
            rifitem.rows != rows ||
            (abs && (rifitem.cellWidth != cell_x || rifitem.cellHeight != cell_y)) ||
            (!abs && (rifitem.relativeCellWidth != cell_x || rifitem.relativeCellHeight != cell_y))){
            rifitem.columns = colums;
            rifitem.rows = rows;
            // Absolute sizes clear the relative ones so layoutItem does not overwrite the cell
            // sizes. Relative sizes leave the old pixel sizes for layoutItem to recompute.
            if(abs){
               //clear relative size and set values
               rifitem.relativeCellWidth = 0;
               rifitem.relativeCellHeight = 0;
               rifitem.cellWidth = cell_x;
               rifitem.cellHeight = cell_y;
            }
            else{
               rifitem.relativeCellWidth = cell_x;
               rifitem.relativeCellHeight = cell_y;
            }
            layoutItem(Rect.fromBounds(0,0,width,height),119,mritem,i);
         }
         break;
      }
   }

   /**
    * start an effect transition for an item by name.
    * @param replica_id the name of the item
    * @param next_flags the effect flags
    * @param duration in milliseconds the total animation duration
    **/
   public void startEffectNamed(String replica_id,int next_flags,long duration){
      int index = indexOfItemNamed(replica_id);
      if(index >= 0){
         // Same as startInterpolatedEffectNamed with the default cubic easing.
         queueTransition(index,new EffectTransition(System.currentTimeMillis(),duration,next_flags,null),true);
      }
   }

   /**
    * start an effect transition for an item by name.
    * @param replica_id the name of the item
    * @param next_flags the effect flags
    * @param duration in milliseconds the total animation duration
    * @param interp an optional interpolator
    **/
   public void startInterpolatedEffectNamed(String replica_id,int next_flags,long duration,Interpolator interp){
      int index = indexOfItemNamed(replica_id);
      if(index >= 0){
         queueTransition(index,new EffectTransition(System.currentTimeMillis(),duration,next_flags,interp),true);
      }
   }

   public void startTransitionNamed(String replica_id,Transition transition_obj){
      int index = indexOfItemNamed(replica_id);
      if(index >= 0){
         queueTransition(index,transition_obj,true);
      }
   }

   /**
    * animate an item by name to new layout parameters.
    * @param replica_id the name of the item
    * @param phorizontal the horizontal layout spec
    * @param pvertical the vertical layout spec
    * @param width the relative width of the item
    * @param height the relative height of the item
    * @param offsets margins of the item
    * @param duration in milliseconds the total animation duration
    **/
   public void animateLayoutNamed(String replica_id,HorizontalRef phorizontal,VerticalRef pvertical,int width,int height,Rect offsets,long duration){
      animateLayoutNamedInterpolated(replica_id,phorizontal,pvertical,width,height,offsets,duration,null);
   }

   public void animateLayoutNamedInterpolated(String replica_id,
                            HorizontalRef phorizontal,
                            VerticalRef pvertical,
                            int width,
                            int height,
                            Rect offsets,
                            long duration,
                            Interpolator interp){
      int index = indexOfItemNamed(replica_id);
      if(index >= 0){
         // 255 selects every parameter.
         animateItemLayout(index,255,phorizontal,pvertical,width,height,offsets,System.currentTimeMillis(),duration,interp);
      }
   }

   /**
    * move an item referenced by name to a target area.
    * @param replica_id the name of the item
    * @param rect the target area
    * @param duration in milliseconds the total animation duration
    **/
   public void moveItemNamed(String replica_id,Rect rect,long duration){
      moveItemNamedInterpolated(replica_id,rect,duration,null);
   }

   public void moveItemNamedInterpolated(String replica_id,Rect rect,long duration,Interpolator interp){
      int index = indexOfItemNamed(replica_id);
      if(index >= 0){
         queueTransition(index,new MoveTransition(System.currentTimeMillis(),duration,rect,interp),true);
      }
   }

   @Override
   protected boolean handleTouch(int event_type,int screen_x,int screen_y,int start_sx,int start_sy) {
      boolean catched;
      // While a layout transition runs, every touch is consumed and nothing below sees it.
      if((this.flags & 0x18000) != 0){
         //a layout transition is running
         catched = true;
      }
      else if(super.handleTouch(event_type,screen_x,screen_y,start_sx,start_sy)){
         catched = true;
      }
      else{
         catched = false;
         boolean itemsWithFocus = false;
         // While the scroller is flinging, items get no touches; the scroller decides.
         if(scroller == null || !scroller.isFlinging()){
            //translate to layout content coordinates
            int translate_x = scrollX + screen_x - this.x;
            int translate_y = scrollY + screen_y - this.y;
            int start_dx = scrollX + start_sx - this.x;
            int start_dy = scrollY + start_sy - this.y;
            // Drag events hit-test with the converted start point but forward the raw screen point
            // to the child.
            if(Display.isDragEvent(event_type)){
               translate_y = screen_y;
               translate_x = screen_x;
            }
            //items flagged 0x10 are scanned in a second pass
            boolean twoPasses = (this.flags & 0x4000) != 0;
            // The first pass offers the touch to entries without flags 0x10, the second pass to
            // entries with it. The second pass runs only when some entry has 0x10, as recorded in
            // bit 0x4000.
            int pass = 0;
            itemsWithFocus = false;
            catched = false;
            do{
               // The last entry is tried first, and the first entry that claims the touch ends
               // both passes.
               for(int i = itemCount - 1; i >= 0 && !catched; i--){
                  LayoutEntry aentry = items[i];
                  if(((aentry.flags & 0x10) != 0 ? 1 : 0) == pass){
                     View aplayout = aentry.owner;
                     if(aplayout.isEnabled() && aplayout.isVisible()){
                        if(!(aentry instanceof ReplicatedEntry)){
                           if((!Display.isDragEvent(event_type) && aplayout.containsPoint(translate_x,translate_y)) ||
                              (Display.isDragEvent(event_type) && aplayout.containsPoint(start_dx,start_dy))){
                              if((aentry.flags & 2) != 0){
                                 itemsWithFocus = true;
                                 // Only a press moves focus; moves and releases inside a focusable
                                 // entry do not.
                                 if(event_type == Display.TOUCH_PRESS){
                                    aentry.owner.setFocused(true);
                                 }
                              }
                              catched = aplayout.handleTouch(event_type,translate_x,translate_y,start_dx,start_dy);
                           }
                        }
                        else{
                           //find the replica cell hit
                           int ri = 0;
                           if(aentry.getCellWidth() > 0){
                              // The cell index comes from integer division; example: cell width
                              // 100 and a point 250 past the view's x give column 2. A point 50
                              // left of the view gives -50/100 = 0, which containsPoint then
                              // rejects.
                              ri = ((!Display.isDragEvent(event_type) ? translate_x : start_dx) - aplayout.x) / aentry.getCellWidth();
                           }
                           int rj = 0;
                           if(aentry.getCellHeight() > 0){
                              rj = ((!Display.isDragEvent(event_type) ? translate_y : start_dy) - aplayout.y) / aentry.getCellHeight();
                           }
                           int sx = ri * aentry.getCellWidth();
                           int sy = rj * aentry.getCellHeight();
                           if(ri >= 0 && ri < aentry.getColumns() &&
                              rj >= 0 && rj < aentry.getRows() &&
                              aplayout.containsPoint((!Display.isDragEvent(event_type) ? translate_x : start_dx) - sx,
                                                     (event_type != Display.TOUCH_DRAG ? translate_y : start_dy) - sy)){
                              if((aentry.flags & 2) != 0){
                                 itemsWithFocus = true;
                                 if(event_type == Display.TOUCH_PRESS){
                                    // Pressing another cell of a focused replicated view unfocuses
                                    // it first, so focusing again announces the new cell.
                                    if(aentry.owner.isFocused() &&
                                       (aentry.getSelectedColumn() != ri || aentry.getSelectedRow() != rj)){
                                       aentry.owner.setFocused(false);
                                    }
                                    aentry.setSelectedColumn(ri);
                                    aentry.setSelectedRow(rj);
                                    aentry.owner.setFocused(true);
                                 }
                              }
                              // The child gets the point shifted back into its first cell, so one
                              // view serves every cell.
                              catched = aplayout.handleTouch(event_type,
                                                             !Display.isDragEvent(event_type) ? translate_x - sx : translate_x,
                                                             event_type != Display.TOUCH_DRAG ? translate_y - sy : translate_y,
                                                             start_dx - sx,
                                                             start_dy - sy);
                           }
                        }
                     }
                  }
               }
               pass++;
            } while(twoPasses && pass < 2);
         }
         // The scroller gets a touch that no item claimed, unless layoutFlags 0x2000 stops this
         // layout from scrolling.
         if(!catched && scroller != null && (layoutFlags & 0x2000) == 0){
            catched = scroller.handleTouch(event_type,screen_x,screen_y);
         }
         // A touch that hit no focusable entry clears child focus through onChildFocused(null),
         // but only when a scroller exists.
         if(!itemsWithFocus && scroller != null){
            onChildFocused(null);
         }
         // layoutFlags 0x200 makes the layout consume every touch that reaches this point, claimed
         // or not.
         if((layoutFlags & 0x200) != 0){
            catched = true;
         }
      }
      return catched;
   }

   /**
    * invalidate the layout and clear its contents
    **/
   public void invalidateAll(){
      // Requests layout and lays the layout out again at its current size.
      invalidateLayout(true);
   }

   /**
    * advance all pending item transitions to the current time
    **/
   protected void runTransitions(){
      // One timestamp for all transitions keeps every frame in a tick consistent.
      long now = System.currentTimeMillis();
      int atcount = pendingTransitions.size();
      transitionTargets.clear();
      activeTransitions.clear();
      int i = 0;
      while(i < atcount){
         TransitionEntry aentry = (TransitionEntry)pendingTransitions.elementAt(i);
         LayoutEntry aitem = items[aentry.itemIndex];
         Transition ampanim = aentry.transition;
         //check if transition has started
         if(now >= ampanim.endTime - ampanim.duration){
            if(now >= ampanim.endTime){
               //transition ended
               pendingTransitions.removeElementAt(i);
               applyTransitionFrame(aentry.itemIndex,ampanim,1.0F);
               atcount = pendingTransitions.size();
               transitionTargets.put(aitem.owner,aitem.owner);
               continue;
            }
            // Elapsed time equals duration - (endTime - now). Example: duration 400, endTime 1000
            // and now 700 give 100, so progress is 0.25, eased to about 0.016.
            float ppos = ampanim.duration - ampanim.endTime + now;
            applyTransitionFrame(aentry.itemIndex,ampanim,ppos / ampanim.duration);
            //the pending list may have been modified by the frame callback
            if(i >= pendingTransitions.size() ||
               pendingTransitions.elementAt(i) != aentry){
               transitionTargets.put(aitem.owner,aitem.owner);
               atcount = pendingTransitions.size();
               continue;
            }
         }
         // A view with a transition still running is removed from the targets so that another of
         // its transitions ending does not release it.
         activeTransitions.put(aitem.owner,aitem.owner);
         transitionTargets.remove(aitem.owner);
         i++;
      }
      //views without any remaining transition are no longer animating
      Enumeration gcobjs = transitionTargets.elements();
      while(gcobjs.hasMoreElements()){
         View al = (View)gcobjs.nextElement();
         if(!activeTransitions.containsKey(al)){
            al.setAnimating(false);
         }
      }
   }

   protected void startTicker(){
      if(ticker == null){
         // The ticker is created on demand and scheduled to run at once.
         ticker = new DelayedTask(this);
      }
      ticker.schedule(0L);
   }

   protected void stopTicker(){
      if(ticker != null){
         // Cancelled and dropped, so the next startTicker builds a new one.
         ticker.cancel();
         ticker = null;
      }
   }

   /**
    * stop scrolling if any
    **/
   public void stopScrolling(){
      if(scroller != null){
         scroller.stop();
      }
   }

   public boolean isScrolling(){
      // State 0 is the only state counted as idle, here and in onUpdateFinished.
      return scroller != null && scroller.state != 0;
   }

   public boolean isFlinging(){
      return scroller != null ? scroller.isFlinging() : false;
   }

   /**
    * get the current horizontal scroll position
    **/
   public int getScrollX(){
      return scrollX;
   }

   /**
    * get the current vertical scroll position
    **/
   public int getScrollY(){
      return scrollY;
   }

   /**
    * get the overall horizontal pixels spanned by content of this layout
    **/
   public int getContentWidth(){
      return contentRect.width();
   }

   /**
    * get the overall vertical pixels spanned by content of this layout
    **/
   public int getContentHeight(){
      return contentRect.height();
   }

   public int getViewportLeft(){
      return viewportRect.left;
   }

   public int getViewportTop(){
      return viewportRect.top;
   }

   public int getMinScrollX(){
      // Example: viewport 0..500 and width 320 give 180, the position that shows the viewport's
      // right end; when the viewport is not wider it returns the viewport's left.
      return viewportRect.width() > this.width ? viewportRect.right - this.width : viewportRect.left;
   }

   public int getMinScrollY(){
      return viewportRect.height() > this.height ? viewportRect.bottom - this.height : viewportRect.top;
   }

   public int getScrollState(){
      return scroller != null ? scroller.getState() : 0;
   }

   protected int indexOfItem(View aplayout){
      // Matches by identity from the last entry back.
      for(int i = itemCount - 1; i >= 0; i--){
         if(items[i].owner == aplayout){
            return i;
         }
      }
      return -1;
   }

   /**
    * find an item index by name; "parent", "previous" and "statusbar"
    * map to their reference values
    **/
   protected int indexOfItemNamed(String imiName){
      // The reserved names are matched without case; item names must match exactly. A miss returns
      // -1, which layoutItem treats like the parent.
      if(imiName.equalsIgnoreCase("parent")){
         return -2;
      }
      if(imiName.equalsIgnoreCase("previous")){
         return -3;
      }
      if(imiName.equalsIgnoreCase("statusbar")){
         return -4;
      }
      for(int i = itemCount - 1; i >= 0; i--){
         LayoutEntry aentry = items[i];
         if(aentry.owner.name != null &&
            aentry.owner.name.compareTo(imiName) == 0){
            return i;
         }
      }
      return -1;
   }

   /**
    * detach an item entry and return it.
    * @param index the index of item at node list
    * @return the released item entry
    **/
   protected LayoutEntry detachItemAt(int index){
      // Shifts the later entries down and clears the freed last slot. References and transition
      // indexes are not adjusted here, so callers that keep other entries must do it.
      int element_count = itemCount - index;
      LayoutEntry lnode = null;
      if(element_count > 0){
         lnode = items[index];
         if(element_count > 1){
            System.arraycopy(items,index + 1,items,index,element_count - 1);
         }
         items[--itemCount] = null;
      }
      return lnode;
   }

   public VerticalRef verticalRef(int alignment,String top) {
      return verticalRefBetween(alignment,top,null);
   }

   public VerticalRef verticalRefBetween(int alignment,String top,String bottom) {
      int lid = (top != null && top.length() > 0 ? indexOfItemNamed(top) : -2);
      int rid = (bottom != null && bottom.length() > 0 ? indexOfItemNamed(bottom) : -2);
      return new VerticalRef(alignment,lid,rid);
   }

   @Override
   public void onSizeChanged(int nw, int nh) {
      // Relays out when the size changed, when layout is needed, or while bit 0x20 is set.
      if(width != nw ||
         height != nh ||
         needsLayout() ||
         (this.flags & 0x20) != 0){
         int ow = width;
         int oh = height;
         // Clears bit 8, the bit invalidateLayout(false) sets.
         this.flags &= ~8;
         width = nw;
         height = nh;
         // The content extent starts empty and the viewport is tied to it again, so a viewport set
         // by setViewportX or setViewportY is dropped on each relayout.
         contentRect.set(0,0,0,0);
         viewportRect = contentRect;
         // With layoutFlags 4 or 8 (shrink) the first pass starts with no parent edge allowed, so
         // the first entry using a parent edge claims it and entries needing other parent edges
         // wait until the layout has shrunk. Later passes use 119.
         int item_flags = 119;
         if((layoutFlags & 0xc) != 0){
            item_flags = 112;
         }
         if((layoutFlags & 0xc) != 0){
            item_flags &= ~0x70;
         }
         //mirrored layout
         if(((layoutFlags & 0x10000) != 0 && Platform.isRightToLeft()) ||
            (this.parent != null && (this.parent.flags & 0x40000) != 0 && (layoutFlags & 0x20000) == 0)){
            this.flags |= 0x40000;
         }
         // Layout runs only with both dimensions positive, unless layoutFlags 1 or 2 (grow) or
         // 0x4000 allow a zero dimension.
         if((nw > 0 || (layoutFlags & 0x4001) != 0) &&
            (nh > 0 || (layoutFlags & 0x4002) != 0)){
            Rect starting_rect = Rect.fromBounds(0,0,nw,nh);
            boolean first_pass = true;
            boolean changes = false;
            //repeat until every item could be laid out
            while(!changes){
               changes = true;
               for(int i = 0; i < itemCount; i++){
                  LayoutEntry aentry = items[i];
                  if(first_pass || !aentry.isLaidOut()){
                     item_flags = layoutItem(starting_rect,item_flags,aentry,i);
                     if(aentry.isLaidOut()){
                        int repx = aentry.getColumns();
                        int repy = aentry.getRows();
                        if(repx > 0 && repy > 0){
                           //extent of all replicas
                           int treex;
                           // The replicas add columns - 1 cell widths past the first; example: 3
                           // columns of 100 on an area 0..90 give 200, so the extent reaches 290.
                           if(--repx >= 0){
                              treex = aentry.getCellWidth() * repx;
                           }
                           else{
                              treex = 0;
                           }
                           int treey = 0;
                           if(--repy >= 0){
                              treey = aentry.getCellHeight() * repy;
                           }
                           // Flags bit 0x80 keeps the entry out of the content extent, so it
                           // neither enlarges the scroll range nor affects growing or shrinking.
                           if((aentry.flags & 0x80) == 0){
                              contentRect.unionEdges(Math.min(aentry.area.left,aentry.area.left + treex),
                                                     Math.max(aentry.area.right,treex + aentry.area.right),
                                                     Math.min(aentry.area.top,aentry.area.top + treey),
                                                     Math.max(aentry.area.bottom,treey + aentry.area.bottom));
                           }
                           //grow to the content
                           if((layoutFlags & 1) != 0 && this.width < contentRect.width()){
                              this.width = contentRect.width();
                              starting_rect.left = contentRect.left;
                              starting_rect.right = contentRect.right;
                           }
                           if((layoutFlags & 2) != 0 && this.height < contentRect.height()){
                              this.height = contentRect.height();
                              starting_rect.top = contentRect.top;
                              starting_rect.bottom = contentRect.bottom;
                           }
                        }
                     }
                     else{
                        changes = false;
                     }
                  }
               }
               //shrink to the content
               if((layoutFlags & 4) != 0 && this.width > contentRect.width()){
                  this.width = contentRect.width();
                  starting_rect.left = contentRect.left;
                  starting_rect.right = contentRect.right;
               }
               if((layoutFlags & 8) != 0 && this.height > contentRect.height()){
                  this.height = contentRect.height();
                  starting_rect.top = contentRect.top;
                  starting_rect.bottom = contentRect.bottom;
               }
               item_flags = 119;
               first_pass = false;
            }
         }
         // Scroll state is computed from the final size before onLayoutDone runs.
         updateScrollState();
         super.onLayoutDone();
         if(ow != this.width ||
            oh != this.height ||
            (this.flags & 0x20) != 0){
            // onDimensionsChanged may add or remove items; the scroll state is computed again if
            // the count changed.
            int old_counts = itemCount;
            super.onDimensionsChanged();
            if(old_counts != itemCount){
               updateScrollState();
            }
         }
      }
   }

   public void scrollBy(int dx,int dy,long duration){
      // Works only with a scroller and layoutFlags 0x10. dx and dy count pages from the page
      // origin; example: origin 640, page width 320 and dx -1 give 320.
      if(scroller != null &&
         (layoutFlags & 0x10) != 0){
         int appointX = scroller.pageOriginX + scroller.pageWidth * dx;
         int appointY = scroller.pageOriginY + scroller.pageHeight * dy;
         if(appointX != scroller.targetX ||
            appointY != scroller.targetY ||
            duration == 0L ||
            scroller.state != 1){
            scroller.scrollTo(appointX,appointY,duration);
         }
      }
   }

   /**
    * move an existing child item to another position
    * @param item the item to reorder
    * @param index the new index in zero based index system
    **/
   public void moveItemTo(View item,int index){
      int oitem = indexOfItem(item);
      if(oitem >= 0){
         reorderItem(oitem,index);
      }
   }

   public void invalidateReplicaBounds(View aplayout,int ri,int rj){
      invalidateReplica(aplayout,ri,rj,aplayout.getBounds());
   }

   /**
    * Entries with flags 0x100 are accepted only without a touch screen, and those with 0x200
    * only with one, so an entry with both is never added. A rejected entry is dropped silently:
    * its view is neither reset nor given this layout as parent. Accepted entries update the
    * summary bits and apply their paint, touch and transparency flags.
    */
   protected void attachEntry(LayoutEntry aitem){
      //entries flagged 0x100 or 0x200 are only accepted depending on the touch screen
      if((aitem.flags & 0x300) == 0 ||
         (((aitem.flags & 0x100) == 0 || !Platform.hasTouchScreen()) &&
          ((aitem.flags & 0x200) == 0 || Platform.hasTouchScreen()))){
         // The view is reset before it is added, and layout is requested after its parent is set.
         aitem.owner.reset();
         addItemEntry(aitem);
         aitem.owner.setParent(this);
         requestLayout();
         if((aitem.flags & 0x10) != 0){
            this.flags |= 0x4000;
         }
         if((aitem.flags & 2) != 0){
            this.flags |= 0x20000;
         }
         if((aitem.flags & 8) != 0){
            aitem.owner.setPaintEnabled(false);
         }
         if((aitem.flags & 0x20) != 0){
            aitem.owner.setTouchEnabled(false);
         }
         if((aitem.flags & 0x40) != 0){
            aitem.owner.setTransparent(true);
         }
      }
   }

   /**
    * check if an area of this layout is at least partly inside the viewport
    * of this layout and its parents
    * @param rect the area to check
    * @return true if the area is visible
    **/
   public boolean isRectVisible(Rect rect){
      boolean visible = false;
      // An area counts as visible when its left edge or its last column lies inside the horizontal
      // span, and likewise vertically. The rectangle is then shifted in place into parent
      // coordinates and checked at each ancestor.
      if(!rect.isEmpty() &&
         ((rect.left >= scrollX && rect.left < scrollX + width) ||
          (rect.right - 1 >= scrollX && rect.right - 1 < scrollX + width)) &&
         ((rect.top >= scrollY && rect.top < scrollY + height) ||
          (rect.bottom - 1 >= scrollY && rect.bottom - 1 < scrollY + height))){
         visible = true;
      }
      if(this.parent != null && visible){
         rect.offset(x - scrollX,y - scrollY);
         visible = this.parent.isRectVisible(rect);
      }
      return visible;
   }

   /**
    * find a view of this layout or of its child layouts by name
    * @param name the name of view to retrieve
    * @return the located item or null if not found
    **/
   public LayoutItem findItem(String name){
      // Searches depth-first in entry order, checking an entry's own name before the layouts
      // nested in it.
      for(int i = 0; i < itemCount; i++){
         LayoutEntry aentry = items[i];
         if(aentry.owner.name != null &&
            aentry.owner.name.compareTo(name) == 0){
            return aentry.owner.getLayoutItem();
         }
         if(aentry.owner instanceof Layout){
            LayoutItem browser = ((Layout)aentry.owner).findItem(name);
            if(browser != null){
               return browser;
            }
         }
      }
      return null;
   }

   /**
    * change the behaviour flags of this layout.
    * @param flags layout behaviour flags
    **/
   public void setLayoutFlags(int flags){
      this.layoutFlags = flags;
   }

   /**
    * recompute the placement of an item
    **/
   public void relayoutItem(View item){
      int itemIndex = indexOfItem(item);
      if(itemIndex >= 0){
         relayoutItemAt(itemIndex);
      }
   }

   public void focusReplica(View aplayout,int ri,int rj){
      // Only the first entry holding the view is updated. Its focus is dropped first when another
      // cell was selected, so refocusing announces the new cell.
      for(int i = 0; i < itemCount; i++){
         LayoutEntry aentry = items[i];
         if(aentry.owner != aplayout){
            continue;
         }
         if(aentry.owner.isFocused() &&
            (aentry.getSelectedColumn() != ri ||
             aentry.getSelectedRow() != rj)){
            aentry.owner.setFocused(false);
         }
         aentry.setSelectedColumn(ri);
         aentry.setSelectedRow(rj);
         aplayout.setFocused(true);
         break;
      }
   }

   /**
    * check if an area of this layout is fully inside the viewport
    * of this layout and its parents
    * @param rect the area to check
    * @return true if the area is fully visible
    **/
   public boolean isRectFullyVisible(Rect rect){
      boolean visible = true;
      // Each edge must lie within the scrolled span, and the rectangle is shifted in place into
      // parent coordinates for each ancestor's check.
      if(rect.left < scrollX ||
         rect.right > scrollX + width ||
         rect.top < scrollY ||
         rect.bottom > scrollY + height){
         visible = false;
      }
      if(this.parent != null && visible){
         rect.offset(x - scrollX,y - scrollY);
         visible = this.parent.isRectFullyVisible(rect);
      }
      return visible;
   }

   public View getItem(int index) {
      // The index is not checked against itemCount; a free slot holds null.
      return items[index].owner;
   }

   public boolean removeItem(View item){
      boolean removed;
      int itemIndex = indexOfItem(item);
      if(itemIndex >= 0){
         removeItemAt(itemIndex);
         removed = true;
      }
      else{
         removed = false;
      }
      return removed;
   }

   @Override
   protected void prepare(){
      super.prepare();
      for(int i = 0; i < itemCount; i++){
         items[i].owner.prepare();
      }
   }

   public void relayoutItemAt(int index){
      if(index >= 0 && index < itemCount){
         layoutItem(Rect.fromBounds(0,0,width,height),119,items[index],index);
      }
   }

   @Override
   protected boolean handleKey(int event_type,int event_subcode){
      boolean capture = true;
      // While a layout transition runs, every key is captured without being handled.
      if((this.flags & 0x18000) == 0){
         LayoutEntry select_item = null;
         boolean focusableFound = false;
         boolean handled = false;
         if((this.flags & 0x20000) != 0){
            //offer the key to the focused item first
            for(int i = itemCount - 1; i >= 0 && select_item == null; i--){
               LayoutEntry aentry = items[i];
               if((aentry.flags & 2) != 0 && aentry.owner.isEnabled()){
                  focusableFound = true;
                  if(aentry.owner.isFocused()){
                     select_item = aentry;
                     if(aentry.owner.handleKey(event_type,event_subcode)){
                        handled = true;
                        break;
                     }
                  }
               }
            }
         }
         // Only when no focusable entry exists is the key offered to every enabled entry, last
         // first.
         if(!handled && !focusableFound){
            for(int i = itemCount - 1; i >= 0; i--){
               LayoutEntry aentry = items[i];
               if(aentry.owner.isEnabled() && aentry.owner.handleKey(event_type,event_subcode)){
                  handled = true;
                  break;
               }
            }
         }
         if(!handled && this.listener != null && this.listener.onKey(this,event_type,event_subcode)){
            handled = true;
         }
         boolean scrollAllowed;
         // For event type 1, subcodes -7, -6, -4 and -3 search sides 0, 1, 3 and 2. With nothing
         // selected, the start area is a zero-size strip past the content on the opposite edge, so
         // every cell lies on the searched side.
         if(!handled && (this.flags & 0x20000) != 0 && event_type == 1){
            //move the focus to the nearest item in the key direction
            Rect physical_selected_area = null;
            if(select_item != null){
               physical_selected_area = select_item.owner.getBounds().offset(select_item.getCellWidth() * select_item.getSelectedColumn(),
                                                                             select_item.getCellHeight() * select_item.getSelectedRow());
            }
            int[] axe_change = new int[2];
            int nearest;
            switch(event_subcode){
               case -7:
                  nearest = findNearestItem(physical_selected_area == null ? Rect.fromBounds(contentRect.width(),0,0,contentRect.height()) : physical_selected_area,0,axe_change);
                  break;
               case -6:
                  nearest = findNearestItem(physical_selected_area == null ? Rect.fromBounds(-1,0,0,contentRect.height()) : physical_selected_area,1,axe_change);
                  break;
               case -4:
                  nearest = findNearestItem(physical_selected_area == null ? Rect.fromBounds(0,-1,contentRect.width(),0) : physical_selected_area,3,axe_change);
                  break;
               case -3:
                  nearest = findNearestItem(physical_selected_area == null ? Rect.fromBounds(0,contentRect.height(),contentRect.width(),0) : physical_selected_area,2,axe_change);
                  break;
               default:
                  nearest = -1;
                  break;
            }
            if(nearest != -1){
               LayoutEntry target = items[nearest];
               if(target != select_item ||
                  target.getSelectedColumn() != axe_change[0] ||
                  target.getSelectedRow() != axe_change[1]){
                  boolean canFocus;
                  // layoutFlags 0x20 allows focusing a partly visible target. Otherwise the target
                  // cell must be fully visible; if not, focus stays and the key goes to the
                  // scroller, which can bring it into view.
                  if((layoutFlags & 0x20) != 0){
                     canFocus = true;
                  }
                  else{
                     //only focus items fully inside the viewport
                     Rect visible_area = target.owner.getBounds().offset(axe_change[0] * target.getCellWidth(),axe_change[1] * target.getCellHeight())
                                         .intersectEdges(scrollX,scrollX + width,scrollY,scrollY + height);
                     canFocus = visible_area.width() == target.owner.getCurrentWidth() &&
                                visible_area.height() == target.owner.getCurrentHeight();
                  }
                  if(canFocus){
                     // Refocusing an already focused target announces the newly selected cell.
                     if(target.owner.isFocused()){
                        target.owner.setFocused(false);
                     }
                     target.setSelectedColumn(axe_change[0]);
                     target.setSelectedRow(axe_change[1]);
                     target.owner.setFocused(true);
                     scrollAllowed = false;
                     handled = true;
                  }
                  else{
                     scrollAllowed = false;
                  }
               }
               else{
                  scrollAllowed = false;
               }
            }
            else{
               scrollAllowed = true;
            }
         }
         else{
            scrollAllowed = true;
         }
         if(scroller != null && (layoutFlags & 0x2000) == 0){
            // Key releases (type 2) always reach the scroller; other keys reach it only if not
            // handled yet.
            if(event_type == 2){
               scroller.onKeyReleased();
            }
            else if(!handled && ((layoutFlags & 0x20) == 0 || scrollAllowed)){
               handled = scroller.handleKey(event_type,event_subcode);
            }
         }
         // layoutFlags 0x400 makes the layout capture every key, handled or not.
         if((layoutFlags & 0x400) == 0){
            capture = handled;
         }
      }
      return capture;
   }

   public boolean cancelMoveTransitions(View item){
      int index = indexOfItem(item);
      // The result is whether transitions of other classes still run for the item, not whether
      // anything was removed.
      return index >= 0 ? cancelTransitionsFor(index,MoveTransition.class) : false;
   }

   public void removeItemAt(int ii) {
      if(ii >= 0 && ii < itemCount){
         //drop transitions of the item and shift the indexes of the following ones
         if(pendingTransitions != null){
            // Transitions for the removed item are dropped, and those of later items move down one
            // index to match the shifted array.
            for(int i = pendingTransitions.size() - 1; i >= 0; i--){
               TransitionEntry aentry = (TransitionEntry)pendingTransitions.elementAt(i);
               if(aentry.itemIndex == ii){
                  pendingTransitions.removeElementAt(i);
               }
               else if(aentry.itemIndex > ii){
                  aentry.itemIndex--;
               }
            }
         }
         LayoutEntry tempItemEntry = items[ii];
         // The parent link is cleared before the entry leaves the array.
         tempItemEntry.owner.setParent(null);
         detachItemAt(ii);
         //adjust references to match the new order
         for(int tref = ii; tref < itemCount; tref++){
            LayoutEntry aentry = items[tref];
            if(aentry.horizontal != null){
               if(aentry.horizontal.firstRef >= ii){
                  aentry.horizontal.firstRef--;
               }
               if(aentry.horizontal.secondRef >= ii){
                  aentry.horizontal.secondRef--;
               }
            }
            if(aentry.vertical != null){
               if(aentry.vertical.firstRef >= ii){
                  aentry.vertical.firstRef--;
               }
               if(aentry.vertical.secondRef >= ii){
                  aentry.vertical.secondRef--;
               }
            }
         }
         // Focus moves to the nearest earlier enabled focusable entry on cell 0,0, unless
         // layoutFlags 0x40 is set.
         if(tempItemEntry.owner.isFocused()){
            //move the focus to a previous focusable item
            tempItemEntry.owner.setFocused(false);
            if((this.flags & 0x20000) != 0 && (layoutFlags & 0x40) == 0){
               for(int i = ii - 1; i >= 0; i--){
                  LayoutEntry aentry = items[i];
                  if((aentry.flags & 2) != 0 && aentry.owner.isEnabled()){
                     aentry.setSelectedColumn(0);
                     aentry.setSelectedRow(0);
                     aentry.owner.setFocused(true);
                     break;
                  }
               }
            }
         }
         tempItemEntry.owner.onStop();
         // The summary bits are rebuilt only when the removed entry may have been the one setting
         // them.
         if(((this.flags & 0x4000) != 0 && (tempItemEntry.flags & 0x10) != 0) ||
            ((this.flags & 0x20000) != 0 && (tempItemEntry.flags & 2) != 0)){
            //recalculate the item flags summary of the layout
            this.flags &= ~0x24000;
            for(int i = 0; i < itemCount && (this.flags & 0x24000) != 0x24000; i++){
               int pflags = items[i].flags;
               if((pflags & 0x10) != 0){
                  this.flags |= 0x4000;
               }
               if((pflags & 2) != 0){
                  this.flags |= 0x20000;
               }
            }
         }
      }
   }

   /**
    * move an existing child item to another position
    * @param oind the old index of item
    * @param nind the new index to place item
    **/
   public void reorderItem(int oind,int nind){
      if(oind < 0 ||
         oind >= itemCount ||
         nind < 0 ||
         nind >= itemCount ||
         oind == nind){
         return;
      }
      LayoutEntry aentry = items[oind];
      if(oind < nind){
         // Example: entries A B C D with oind 1 and nind 3 copy C D into slots 1-2 and place B at
         // 3, giving A C D B.
         System.arraycopy(items,oind + 1,items,oind,nind - oind);
      }
      else{
         System.arraycopy(items,nind,items,nind + 1,oind - nind);
      }
      items[nind] = aentry;
      //update the indexes of pending transitions
      for(int i = 0; pendingTransitions != null && i < pendingTransitions.size(); i++){
         TransitionEntry aentry1 = (TransitionEntry)pendingTransitions.elementAt(i);
         if(aentry1.itemIndex == oind){
            aentry1.itemIndex = nind;
         }
         else if(aentry1.itemIndex > oind &&
                 aentry1.itemIndex <= nind){
            aentry1.itemIndex--;
         }
         else if(aentry1.itemIndex < oind &&
                 aentry1.itemIndex >= nind){
            aentry1.itemIndex++;
         }
      }
      //move references forward or backward
      int expand_multiplier = (nind > oind ? -1 : 1);
      int lo = Math.min(oind,nind),hi = Math.max(oind,nind);
      // References to oind follow the moved entry to nind; those to the entries between oind and
      // nind shift by one as those entries did.
      for(int i = 0; i < itemCount; i++){
         LayoutEntry aentry1 = items[i];
         if(aentry1.horizontal != null){
            if(aentry1.horizontal.firstRef == oind){
               aentry1.horizontal.firstRef = nind;
            }
            else if(aentry1.horizontal.firstRef >= lo && aentry1.horizontal.firstRef <= hi){
               aentry1.horizontal.firstRef += expand_multiplier;
            }
            if(aentry1.horizontal.secondRef == oind){
               aentry1.horizontal.secondRef = nind;
            }
            else if(aentry1.horizontal.secondRef >= lo && aentry1.horizontal.secondRef <= hi){
               aentry1.horizontal.secondRef += expand_multiplier;
            }
         }
         if(aentry1.vertical != null){
            if(aentry1.vertical.firstRef == oind){
               aentry1.vertical.firstRef = nind;
            }
            else if(aentry1.vertical.firstRef >= lo && aentry1.vertical.firstRef <= hi){
               aentry1.vertical.firstRef += expand_multiplier;
            }
            if(aentry1.vertical.secondRef == oind){
               aentry1.vertical.secondRef = nind;
            }
            else if(aentry1.vertical.secondRef >= lo && aentry1.vertical.secondRef <= hi){
               aentry1.vertical.secondRef += expand_multiplier;
            }
         }
      }
   }

   /**
    * cancel all pending transitions for the item
    * @param item the item to cancel all transitions to
    **/
   public void cancelTransitions(View item){
      int itemIndex = indexOfItem(item);
      if(itemIndex >= 0){
         cancelTransitionsFor(itemIndex,null);
      }
   }

   @Override
   public void invalidateRegion(boolean full){
      // Bit 0x10 marks the layout as already reported; a full request is reported again only when
      // dirtyRect does not yet cover the whole bounds, and it then sets dirtyRect to those bounds.
      if((this.flags & 0x20) == 0 &&
         ((this.flags & 0x10) == 0 ||
          (full && !dirtyRect.containsEdges(x,x + width,y,y + height)))){
         if(this.parent != null){
            this.flags |= 0x10;
            if(full){
               dirtyRect.set(x,y,width,height);
            }
            this.parent.invalidateChild(this,getBounds());
         }
         else if(this.display != null){
            this.flags |= 0x10;
            if(full){
               dirtyRect.set(x,y,width,height);
            }
            this.display.repaint(getBounds());
         }
      }
   }

   public HorizontalRef horizontalRefToParent(int alignment){
      return horizontalRefBetween(alignment,null,null);
   }

   /**
    * change the viewport left position and width of this layout
    * @param x_offset the viewport left position
    * @param extra_width pixels added to the layout width
    **/
   public void setViewportX(int x_offset,int extra_width) {
      // Example: offset -50 and extra 100 on a 320 pixel layout give a viewport starting at -50
      // and 420 wide. Replacing the rectangle ends the tie to contentRect until the next relayout.
      viewportRect = Rect.fromBounds(x_offset,viewportRect.top,width + extra_width,viewportRect.height());
      updateScrollState();
   }

   public boolean cancelEffectTransitions(View aplayout) {
      int index = indexOfItem(aplayout);
      return index >= 0 ? cancelTransitionsFor(index,EffectTransition.class) : false;
   }

   public VerticalRef verticalRefToParent(int alignment) {
      return verticalRefBetween(alignment,null,null);
   }

   /**
    * get the path name of an item of this layout, by name or index
    **/
   protected String getItemPath(View item){
      String pstring;
      // Unnamed items use their current index, so the path changes when items are removed or
      // reordered.
      if(item.name == null){
         int index = indexOfItem(item);
         pstring = getPath() + "/" + index;
      }
      else{
         pstring = getPath() + "/" + item.name;
      }
      return pstring;
   }

   /**
    * change the viewport top position and height of this layout
    * @param y_offset the viewport top position
    * @param extra_height pixels added to the layout height
    **/
   public void setViewportY(int y_offset,int extra_height) {
      viewportRect = Rect.fromBounds(viewportRect.left,y_offset,viewportRect.width(),height + extra_height);
      updateScrollState();
   }

   /**
    * invalidate the layout and lay it out again
    * @param clear if true the layout is requested again, else only flagged
    **/
   public void invalidateLayout(boolean clear){
      // onSizeChanged is called with the unchanged size, so it lays out only if layout is needed
      // or bit 0x20 is set.
      if(clear){
         requestLayout();
      }
      else{
         this.flags |= 8;
      }
      onSizeChanged(width,height);
      invalidate();
   }

   protected long computeNextTime(boolean forPaint){
      // The result is the latest of the superclass time, each visible item's time and the layout
      // transition's next time.
      long ended = super.nextPaintTime();
      for(int i = 0; i < itemCount; i++){
         LayoutEntry prite = items[i];
         if(prite.owner.isVisible()){
            long smp;
            if(forPaint){
               smp = prite.owner.nextPaintTime();
            }
            else{
               smp = prite.owner.nextUpdateTime();
            }
            if(smp > ended){
               ended = smp;
            }
         }
      }
      if(transition != null) {
         transition.computeNext(forPaint);
         if(transition.nextTime > ended){
            ended = transition.nextTime;
         }
      }
      else if(forPaint){
         onRender();
      }
      else{
         onUpdate();
      }
      return ended;
   }

   public void cancelTransitionsAt(int index) {
      if(index >= 0){
         cancelTransitionsFor(index,null);
      }
   }

   public void setScroll(int x_offset,int y_offset) {
      // Without a scroller the position is set directly, with no listener call, clamping or
      // repaint.
      if(scroller != null){
         scroller.scrollTo(x_offset,y_offset,0L);
      }
      else{
         scrollX = x_offset;
         scrollY = y_offset;
      }
   }

   @Override
   public void reset() {
      super.reset();
      // Clears scroll, transitions and the transition-running bits 0x18000, and resets each item
      // without removing it.
      contentRect.clear();
      dirtyRect.clear();
      viewportRect = contentRect;
      scroller = null;
      scrollX = 0;
      scrollY = 0;
      stopTicker();
      pendingTransitions = null;
      transitionTargets = null;
      activeTransitions = null;
      this.flags &= ~0x18000;
      for(int i = 0; i < itemCount; i++){
         items[i].owner.reset();
      }
   }

   @Override
   public String toString(){
      return super.toString() +
             " flags:0x" + Integer.toHexString(layoutFlags);
   }
}
