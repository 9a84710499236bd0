/*
 * Holds one player's cards and chip bar, and ranks the hand. addCard fills up to seven cards.
 * scoreHand then tries each category from strongest to weakest until one matches, setting
 * handRank, handScore within that category and topCard.rank. While CardGameScreen.instance.dealing
 * is set, it also picks the five best cards into bestCards, adding kickers from the rest.
 * rankAgainst compares two scored hands by these fields. drawBar and showPopup share barHeight:
 * text appears only at height 20, and the popup shrinks and regrows the bar between frames.
 */
import javax.microedition.lcdui.Graphics;

public final class PokerHand extends Slot {

  /**
   * Seven slots filled in order by addCard; handCount counts the filled ones.
   */
  public Card[] handCards;
  /**
   * The chosen five, filled only while dealing is set; bestCount counts them.
   */
  public Card[] bestCards;
  public int handCount;
  public int bestCount;

  /**
   * Static, so every hand's bar has the same width.
   */
  public static int barWidth;

  /**
   * Rank sets that classifyRanks checks for the ace-high and ace-low straights; an ace is rank 1.
   */
  public int[] royalRanks;
  public int[] wheelRanks;

  public int rank;
  public int barHeight;
  /**
   * Category of the scored hand, where lower is stronger: 1 royal flush, 2 straight flush, 3
   * ace-low straight flush, 4 four of a kind, 5 full house, 6 flush, 7 ace-high straight, 8 other
   * straight, 9 ace-low straight, 10 three of a kind, 11 two pair, 12 pair, 13 high card.
   */
  public int handRank;
  public int handScore;
  public int pending;
  public int tieScore;
  public long shortAmount;
  public long snapshotBalance;
  public long bet;
  public long chipsIn;
  
  public String label = "";

  public int action;
  public String popupText;

  public Card topCard;

  public PokerHand() {
    handCards = new Card[7];
    wheelRanks = new int[] { 1, 2, 3, 4, 5 };
    royalRanks = new int[] { 10, 11, 12, 13, 1 };
    topCard = new Card();
    bestCards = new Card[5];
    // The cards must exist before resetHand runs, since its clearCards calls clear on every slot.
    for( int ci = 0; ci < handCards.length; ci++) {
      handCards[ci] = new Card();
    }
    for( int ci = 0; ci < bestCards.length; ci++) {
      bestCards[ci] = new Card();
    }
    resetHand();
  }

  /**
   * Draws one animation frame straight onto the screen graphics: first the board under the bar's
   * area, then the highlighted bar at the current barHeight. It then passes that area and the
   * delay to repaintRegionTimed and handles pending keys.
   */
  private void drawPopupFrame( int x, int y, int delay) {
    Graphics graphics;

    graphics = CardGameScreen.instance.screenGraphics;

    graphics.setClip( x, y, barWidth + 1, 20);

    CardGameScreen.instance.paintBoard( graphics);
    drawBar( graphics, x, y, true);
    
    MainCanvas.instance.repaintRegionTimed( delay, x, y, barWidth + 1, 20);
    MainCanvas.instance.processKeys();
  }

  // Show a brief popup label at a position, with an animation.
  public final void showPopup( String text, int x, int y) {
    if( !MainCanvas.instance.enabled) {
      return;
    }

    barHeight = 20;

    // make sure the label is fully visible
    if( x + barWidth > MainCanvas.instance.getWidth()) {
      x = MainCanvas.instance.getWidth() - barWidth - 1;
    }

    // close the bar
    while( barHeight > 0) {
      // Draws four frames at heights 20, 15, 10 and 5; drawBar shows no text at these heights.
      drawPopupFrame( x, y, 50);
      barHeight -= 5;
    }

    // open the bar
    while( barHeight < 20) {
      drawPopupFrame( x, y, 50);
      barHeight += 5;
    }

    barHeight = 20;

    // show the label for a while
    popupText = text;
    // The only frame drawn at full height with the text set, held for 800 instead of 50.
    drawPopupFrame( x, y, 800);
    popupText = null;
    // From 18, the next loops draw 18, 13, 8 and 3, then -2, 3, 8, 13 and 18, ending at 23. That
    // is why barHeight is set back to 20 afterwards.
    barHeight -= 2;

    // close label
    while( barHeight > 0) {
      drawPopupFrame( x, y, 50);
      barHeight -= 5;
    }

    // open label
    while( barHeight < 20) {
      drawPopupFrame( x, y, 50);
      barHeight += 5;
    }

    barHeight = 20;
    popupText = null;

    // draw the final frame
    drawPopupFrame( x, y, 50);

    CardGameScreen.instance.phase = 1;
  }

  public final void snapshot() {
    // The type 'g' is what isActive tests; resetHand turns it back to 's'. The current value is
    // kept in snapshotBalance.
    type = 'g';
    snapshotBalance = value;
  }

  /**
   * The constructor calls this. handRank 13 is the weakest category in rankAgainst. A type of 'g'
   * goes back to 's', and any other type is left alone.
   */
  public final void resetHand() {
    clearCards();
    pending = 0;
    barHeight = 20;
    action = -1;
    bet = chipsIn = 0;
    handRank = 13;
    tieScore = handScore = 0;
    rank = -1;
    shortAmount = 0;
    if( type == 'g') {
      type = 's';
    }
  }

  public final void drawBar( Graphics g, int x, int y, boolean highlight) {
    int pos;

    if( x + barWidth > MainCanvas.instance.getWidth()) {
      // make sure to keep it visible
      x = MainCanvas.instance.getWidth() - barWidth - 1;
    }

    // Centers the bar on y + 10 as it shrinks: a barHeight of 10 gives pos = y + 5, so the bar
    // spans y + 5 to y + 15.
    pos = y + 10 - ( barHeight >> 1);

    g.setClip( x, pos, barWidth + 1, barHeight);

    g.setColor( 0);
    g.fillRect( x, pos, barWidth, barHeight);

    // draw label border
    if( !isActive()) {
      g.setColor( 0);
    } else if( highlight) {
      g.setColor( 0xffff00);
    } else {
      g.setColor( 0xaaaaaa);
    }
    g.drawRect( x, pos, barWidth, barHeight - 1);

    if( barHeight != 20) {
      return;
    }

    if( popupText != null) {
      // draw the text
      MainCanvas.instance.scoreFont.drawTextAligned( g, popupText,
          x + ( barWidth >> 1), pos + 7,
          1, 0,
          1, 0);
    } else if( !isActive()) {
      // draw the label
      MainCanvas.instance.menuFont.drawTextAligned( g, label,
          x + ( barWidth >> 1), pos + 3,
          1, 0,
          1, 0);

      // draw the value
      MainCanvas.instance.menuFont.drawTextAligned( g, formatChips(),
          x + ( barWidth >> 1), pos + 12,
          1, 0,
          1, 0);
    } else {
      // draw the label
      MainCanvas.instance.tinyFont.drawTextAligned( g, label,
          x + ( barWidth >> 1), pos + 3,
          1, 0,
          1, 0);

      // draw the value
      MainCanvas.instance.tinyFont.drawTextAligned( g, formatChips(),
          x + ( barWidth >> 1), pos + 12,
          1, 0,
          1, 0);
    }
  }

  /**
   * Shortens value by dropping 3, 6 or 9 trailing digits for K (over 6 digits), M (over 9) or B
   * (over 12). It truncates rather than rounds. Digits are written right to left from the end of
   * buf, and tail marks the first used slot. Example: 1234567 has 7 digits, so it takes K with
   * trailer 3, leaving count 4. Writing 4, 3, 2, then a comma and 1 gives 1,234K.
   */
  private String formatChips() {
    String valueStr;
    int length, tail, trailer, count;
    char[] buf;

    valueStr = "" + value;
    length = valueStr.length();
    buf = new char[40];
    tail = buf.length;
    trailer = 0;

    if( length > 12) {
      // format to B
      buf[--tail] = 'B';
      trailer = 9;
    } else if( length > 9) {
      // format to M
      buf[--tail] = 'M';
      trailer = 6;
    } else if( length > 6) {
      // format to K
      buf[--tail] = 'K';
      trailer = 3;
    }

    // write the remaining digits, inserting commas every 3 digits
    count = length - trailer;
    int i = 0;
    while( i < count) {
      if( i != 0 && i % 3 == 0) {
        buf[--tail] = ',';
      }
      buf[--tail] = valueStr.charAt( count - 1 - i);
      i++;
    }

    return new String( buf, tail, buf.length - tail);
  }

  public final void drawHand( Graphics g, int x, int y, int color) {
    int count;

    // Draws at most the first two cards, 14 pixels apart. drawHandBack does the same with
    // drawSmall, 12 pixels apart.
    count = handCount < 2 ? handCount : 2;

    for( int i = 0; i < count; i++) {
      handCards[i].draw( g, x, y, color);
      x += 14;
    }
  }

  public final void drawHandBack( Graphics g, int x, int y, int color) {
    int count;

    count = handCount < 2 ? handCount : 2;

    for( int i = 0; i < count; i++) {
      handCards[i].drawSmall( g, x, y, color);
      x += 12;
    }
  }

  public final void drawBest( Graphics g, int x, int y, int color) {
    int i;

    for( i = 0; i < bestCount; i++) {
      bestCards[i].drawSmall( g, x, y, color);
      x += 12;
    }
  }

  public final boolean isActive() {
    // Active needs type 'g' and an action other than 2.
    return type == 'g' && action != 2;
  }
  
  public final boolean isPositive() {
    if( value > 0) {
      return true;
    }
    
    return false;
  }
  
  public final boolean isDepleted() {
    if( value <= 0) {
      return true;
    }
    
    return false;
  }

  private void clearCards() {
    for( int i = 0; i < handCards.length; i++) {
      handCards[i].clear();
    }
    for( int i = 0; i < bestCards.length; i++) {
      bestCards[i].clear();
    }
    bestCount = handCount = 0;
  }

  public final void addCard( int card) {
    // No bounds check: an eighth card before resetHand throws ArrayIndexOutOfBoundsException.
    handCards[handCount++].setValue( card);
  }

  /**
   * Exchange sort of the first cardCount entries; an ace, counted as 1, sorts first.
   */
  private static void sortAscending( int[] cardsValue, int cardCount) {
    int temp;

    if( cardCount <= 1) {
      return;
    }

    for( int i = 0; i < cardCount - 1; i++) {
      for( int j = i + 1; j < cardCount; j++) {
        if( cardsValue[i] > cardsValue[j]) {
          temp = cardsValue[i];
          cardsValue[i] = cardsValue[j];
          cardsValue[j] = temp;
        }
      }
    }
  }

  /**
   * The same exchange sort on cards, but rank 1 compares as 14, so aces sort last.
   */
  private static void sortCards( Card[] cards, int count) {
    Card temp;
    int rankA, rankB;

    if( count <= 1) {
      return;
    }

    for( int i = 0; i < count - 1; i++) {
      for( int j = i + 1; j < count; j++) {

        rankA = cards[i].rank == 1 ? 14 : cards[i].rank;
        rankB = cards[j].rank == 1 ? 14 : cards[j].rank;

        if( rankA > rankB) {
          temp = cards[i];
          cards[i] = cards[j];
          cards[j] = temp;
        }
      }
    }
  }

  /**
   * Tells whether each of the first five targets occurs in vals[0..length-1]. Entries of targets
   * past index 4 are never read.
   */
  private static boolean containsAll( int[] vals, int length, int[] targets) {
    int found;

    boolean result = true;

    for( int ti = 0; ti < 5; ti++) {

      found = 0;

      for( int vi = 0; vi < length; vi++) {
        if( targets[ti] == vals[vi]) {
          found = 1;
          break;
        }
      }

      if( found == 0) {
        result = false;
        break;
      }
    }

    return result;
  }

  /**
   * Returns 1 for 10-J-Q-K-A, 2 for A-2-3-4-5 without a 6, 3 for any other five in a row, and 0
   * for none or fewer than 5 cards. Sorts and compacts ranks in place and, on a match, overwrites
   * ranks[0..4] with the straight, so index 4 is its top card.
   */
  private int classifyRanks( int[] ranks, int cardCount) {
    boolean found;
    int i, j, dupCount;
    int result;
    int minVal, rankCount;
    int[] filtered;

    result = 0;

    if( cardCount < 5) {
      return result;
    }

    filtered = new int[cardCount];
    sortAscending( ranks, cardCount);

    dupCount = 0;

    // Keeps a rank only at its last occurrence and shifts the kept ones left by the number skipped
    // so far. Example: for 3, 3, 5, 8, i = 0 is a duplicate (dupCount 1), then the 3 at i = 1
    // moves to index 0 and 5 moves to index 1.
    for( i = 0; i < cardCount - 1; i++) {

      found = false;

      for( j = i + 1; j < cardCount; j++) {
        if( ranks[i] == ranks[j]) {
          found = true;
          break;
        }
      }

      if( found) {
        dupCount++;
      } else {
        ranks[i - dupCount] = ranks[i];
      }
    }

    // The last entry has no later duplicate, so it is always kept. In the example, 8 moves to
    // index 2 and rankCount is 3.
    ranks[i - dupCount] = ranks[i];
    ++i;

    rankCount = i - dupCount;

    if( containsAll( ranks, rankCount, royalRanks)) {
      result = 1;
      System.arraycopy( royalRanks, 0, ranks, 0, 5);
    } else if( containsAll( ranks, rankCount, wheelRanks)
        // With a 6 as well, the straight from the 2 up is the higher one, found below.
        && !containsAll( ranks, rankCount, new int[] { 2, 3, 4, 5, 6 })) {
      result = 2;
      System.arraycopy( wheelRanks, 0, ranks, 0, 5);
    } else {

      dupCount = 0;
      minVal = 0;

      // Tries each distinct rank from 2 to 9 as the bottom of a five-rank run; here dupCount
      // counts matches. Ranks ascend, so minVal ends at the highest run. Example: ranks 4 to 10
      // match at 4, 5 and 6, giving 6 to 10.
      for( i = 0; i < rankCount; i++) {

        if( ranks[i] >= 2 && ranks[i] <= 9) {

          for( j = 0; j < 5; j++) {
            filtered[j] = ranks[i] + j;
          }

          if( containsAll( ranks, rankCount, filtered)) {
            dupCount++;
            minVal = ranks[i];
          }
        }
      }

      if( dupCount != 0) {
        for( i = 0; i < 5; i++) {
          ranks[i] = minVal + i;
        }
        result = 3;
      }
    }

    return result;
  }

  /**
   * Copies the first card of the rank found in handCards[start..end-1]. The scan stops early at a
   * card whose value is -1.
   */
  private void collectRank( int start, int end, int rank) {
    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      if( handCards[i].rank == rank) {
        bestCards[bestCount++].setValue( handCards[i].value);
        break;
      }
    }
  }

  private void collectSuit( int start, int end, int rank, int suit) {
    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      if( handCards[i].rank == rank && handCards[i].suit == suit) {
        bestCards[bestCount++].setValue( handCards[i].value);
        break;
      }
    }
  }

  /**
   * Copies every card of the rank, stopping once bestCards holds five. collectSuitAll does the
   * same by suit.
   */
  private void collectRankAll( int start, int end, int rank) {
    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      if( handCards[i].rank == rank) {
        bestCards[bestCount++].setValue( handCards[i].value);
      }
      if( bestCount >= 5) break;
    }
  }

  private void collectSuitAll( int start, int end, int suit) {
    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      if( handCards[i].suit == suit) {
        bestCards[bestCount++].setValue( handCards[i].value);
      }
      if( bestCount >= 5) break;
    }
  }

  /**
   * Finds a suit with five or more cards, lists that suit's ranks and looks for a straight among
   * them. On success, topCard.rank is the straight's top rank: 1 for the royal flush and 5 for the
   * ace-low one.
   */
  private boolean evalStraightFlush( int start, int end) {
    int[] suitCount;
    int matchedSuit, cardCount, rankResult;

    if( end - start < 5) {
      return false;
    }

    // First holds suit counts at index suit - 1, then is reused for up to seven ranks of the
    // chosen suit.
    suitCount = new int[7];
    matchedSuit = 0;

    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      suitCount[handCards[i].suit - 1]++;
    }

    // Seven cards can hold at most one suit with five or more, so the first one found is the only
    // one.
    for( int i = 0; i < 4; i++) {
      if( suitCount[i] >= 5) {
        matchedSuit = i + 1;
        break;
      }
    }

    if( matchedSuit == 0) {
      return false;
    }

    cardCount = 0;

    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      if( handCards[i].suit == matchedSuit) {
        suitCount[cardCount] = handCards[i].rank;
        cardCount++;
      }
    }

    if( ( rankResult = classifyRanks( suitCount, cardCount)) == 1) {
      handRank = 1;
    } else if( rankResult == 2) {
      handRank = 3;
    } else if( rankResult == 3) {
      handRank = 2;
    }

    if( rankResult != 0) {
      topCard.rank = suitCount[4];

      if( rankResult == 3) {
        // Only an ordinary straight flush is scored, at ten times its top rank. The royal and
        // ace-low ones leave handScore at 0, since each has just one form.
        handScore += topCard.rank * 10;
      }

      if( CardGameScreen.instance.dealing) {
        bestCount = 0;
        collectSuit( start, end, suitCount[0], matchedSuit);
        collectSuit( start, end, suitCount[1], matchedSuit);
        collectSuit( start, end, suitCount[2], matchedSuit);
        collectSuit( start, end, suitCount[3], matchedSuit);
        collectSuit( start, end, suitCount[4], matchedSuit);
      }
    }

    return rankResult != 0;
  }

  private boolean evalFourOfKind( int start, int end) {
    int[] rankCount;
    int rank;

    if( end - start < 4) {
      return false;
    }

    rankCount = new int[14];

    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      rankCount[handCards[i].rank]++;
    }

    for( rank = 1; rank <= 13; rank++) {
      if( rankCount[rank] >= 4) {
        break;
      }
    }

    if( rank <= 13) {
      handRank = 4;
      if( rank == 1) {
        handScore += 14;
      } else {
        handScore += rank;
      }
      topCard.rank = rank;
      if( CardGameScreen.instance.dealing) {
        bestCount = 0;
        collectRankAll( start, end, rank);
      }
      return true;
    }

    return false;
  }

  /**
   * Needs trips plus either a pair or a second set of trips. Ranks are scanned upward, so an ace,
   * rank 1, comes first.
   */
  private boolean evalFullHouse( int start, int end) {
    int[] rankCount;
    int rank, tripsCount, pairsCount, tripsRank, pairsRank;

    if( end - start < 5) {
      return false;
    }

    rankCount = new int[14];
    tripsCount = pairsCount = tripsRank = pairsRank = 0;

    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      rankCount[handCards[i].rank]++;
    }

    for( rank = 1; rank <= 13; rank++) {
      if( rankCount[rank] >= 3) {
        tripsCount++;
        // A second set of trips plays as the pair: the lower one, or the later one under aces.
        if( tripsRank != 0) {
          pairsRank = tripsRank == 1 ? rank : tripsRank;
        }
        if( tripsRank != 1) {
          tripsRank = rank;
        }
      } else if( rankCount[rank] >= 2) {
        pairsCount++;
        // An ace pair is never replaced; otherwise each higher pair replaces the last one.
        if( pairsRank != 1) {
          pairsRank = rank;
        }
      }
    }

    if( tripsCount == 0 || ( tripsCount < 2 && pairsCount == 0)) {
      return false;
    }

    handRank = 5;

    // Trips weigh 16 times their rank (ace as 14), so the trips decide before the pair. Example:
    // eights over kings score 128 + 13 = 141, kings over aces 208 + 14 = 222, and aces over twos
    // 224 + 2 = 226.
    if( tripsRank == 1) {
      handScore += 224;
      handScore += pairsRank;
    } else {
      handScore += tripsRank << 4;
      if( pairsRank == 1) {
        handScore += 14;
      } else {
        handScore += pairsRank;
      }
    }

    topCard.rank = tripsRank;

    if( CardGameScreen.instance.dealing) {
      bestCount = 0;
      collectRankAll( start, end, tripsRank);
      collectRankAll( start, end, pairsRank);
    }

    return true;
  }

  private boolean evalFlush( int start, int end) {
    int[] suitCount;
    int matchedSuit, cardCount;

    if( end - start < 5) {
      return false;
    }

    suitCount = new int[7];
    matchedSuit = 0;

    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      suitCount[handCards[i].suit - 1]++;
    }

    for( int i = 0; i < 4; i++) {
      if( suitCount[i] >= 5) {
        matchedSuit = i + 1;
        break;
      }
    }

    if( matchedSuit == 0) {
      return false;
    }

    cardCount = 0;

    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      if( handCards[i].suit == matchedSuit) {
        suitCount[cardCount] = handCards[i].rank;
        cardCount++;
      }
    }

    sortAscending( suitCount, cardCount);

    handRank = 6;

    int seen = 0;

    for( int i = cardCount - 1; i >= 0; i--) {
      // Each rank adds its own bit, so the sums compare rank by rank from the highest down. The
      // ace sorts to index 0, so these four are the highest non-ace ranks.
      handScore += 16 * ( 1 << suitCount[i]);
      if( ++seen >= 4) {
        break;
      }
    }

    if( suitCount[0] == 1) {
      // 262144 is 16 times 2 to the 14th, the ace's bit just above the king's; it joins the four
      // above to make five cards.
      handScore += 262144;
      topCard.rank = 1;
    } else {
      // Without an ace the fifth highest card completes the five.
      handScore += 16 * ( 1 << suitCount[cardCount - 5]);
      topCard.rank = suitCount[cardCount - 1];
    }

    if( CardGameScreen.instance.dealing) {
      bestCount = 0;
      // The five scored above: the ace first if there is one, then the highest ranks down.
      if( suitCount[0] == 1) {
        collectSuit( start, end, 1, matchedSuit);
      }
      for( int i = cardCount - 1; bestCount < 5; i--) {
        collectSuit( start, end, suitCount[i], matchedSuit);
      }
      sortCards( bestCards, 5);
    }

    return true;
  }

  private boolean evalStraight( int start, int end) {
    int[] vals;
    int rankResult;

    if( end - start < 5) {
      return false;
    }

    // Holds the ranks of the range. classifyRanks sorts and overwrites it, leaving any straight in
    // vals[0..4].
    vals = new int[end - start];

    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      vals[i - start] = handCards[i].rank;
    }

    rankResult = classifyRanks( vals, vals.length);

    if( rankResult == 1) {
      handRank = 7;
    } else if( rankResult == 2) {
      handRank = 9;
    } else if( rankResult == 3) {
      handRank = 8;
    }

    // Only straights other than the two ace ones are scored, at ten times the top rank. For the
    // ace ones, topCard.rank is vals[0], which is 10 or 1.
    if( rankResult == 3) {
      handScore += vals[4] * 10;
      topCard.rank = vals[4];
    } else {
      topCard.rank = vals[0];
    }

    if( rankResult != 0) {
      if( CardGameScreen.instance.dealing) {
        bestCount = 0;
        collectRank( start, end, vals[0]);
        collectRank( start, end, vals[1]);
        collectRank( start, end, vals[2]);
        collectRank( start, end, vals[3]);
        collectRank( start, end, vals[4]);
      }
    }

    return rankResult != 0;
  }

  /**
   * Runs only after every stronger category has failed, so it always succeeds. It scores trips,
   * two pair, one pair or high card from a rank count.
   */
  private boolean evalHighCard( int start, int end) {
    int[] rankCount;
    int rank, tripsCount, pairsCount;
    int[] notable; // holds trips rank, or pairs high/low

    rankCount = new int[14];
    tripsCount = pairsCount = 0;
    notable = new int[4];

    for( int i = start; i < end; i++) {
      if( handCards[i].value == -1) {
        break;
      }
      rankCount[handCards[i].rank]++;
    }

    // Ranks ascend, so pairs enter notable in rising order, and an ace pair sits at notable[0].
    for( rank = 1; rank <= 13; rank++) {
      if( rankCount[rank] >= 3) {
        // triple
        notable[0] = rank;
        tripsCount++;
      } else if( rankCount[rank] >= 2) {
        // pair
        notable[pairsCount] = rank;
        pairsCount++;
      }
    }

    if( tripsCount == 0 && pairsCount == 0) {
      handRank = 13;
      notable[0] = 0;
      // Every rank here is distinct, so each card sets a separate bit, with the ace as the bit
      // above the king.
      for( int i = start; i < end; i++) {
        if( handCards[i].value == -1) {
          break;
        }
        if( handCards[i].rank == 1) {
          handScore += 262144;
        } else {
          handScore += 16 * ( 1 << handCards[i].rank);
        }
        if( handCards[i].rank == 1) {
          notable[0] = handCards[i].rank;
        } else if( notable[0] != 1 && notable[0] < handCards[i].rank) {
          notable[0] = handCards[i].rank;
        }
      }
      // Only the best five cards count: the lowest ranks past five are taken off again.
      for( int extra = handCount - 5; extra > 0; extra--) {
        // x & (x - 1) clears the lowest set bit. With seven cards, two passes remove the two
        // lowest ranks.
        handScore &= handScore - 1;
      }
      topCard.rank = notable[0];
      if( CardGameScreen.instance.dealing) {
        bestCount = 0;
        collectRankAll( start, end, notable[0]);
      }
      return true;
    }

    if( tripsCount != 0) {
      handRank = 10;
      if( notable[0] == 1) {
        handScore += 1400;
      } else {
        handScore += 100 * notable[0];
      }
      topCard.rank = notable[0];
    } else {
      if( pairsCount == 1) {
        handRank = 12;
        if( notable[0] == 1) {
          handScore += 1400;
        } else {
          handScore += 100 * notable[0];
        }
        topCard.rank = notable[0];
      } else {
        if( pairsCount >= 2) {
          // Scores two pair bits: the ace pair plus the highest other pair, or else the two
          // highest pairs. A third pair is not counted.
          handRank = 11;
          if( notable[0] == 1) {
            handScore += 262144;
            handScore += 16 * ( 1 << notable[pairsCount - 1]);
            topCard.rank = notable[0];
          } else {
            handScore += 16 * ( 1 << notable[pairsCount - 2]);
            handScore += 16 * ( 1 << notable[pairsCount - 1]);
            topCard.rank = notable[pairsCount - 1];
          }
        }
      }
    }

    if( CardGameScreen.instance.dealing) {
      bestCount = 0;
      if( pairsCount >= 2) {
        if( notable[0] == 1) {
          collectRankAll( start, end, notable[0]);
          collectRankAll( start, end, notable[pairsCount - 1]);
        } else {
          collectRankAll( start, end, notable[pairsCount - 1]);
          collectRankAll( start, end, notable[pairsCount - 2]);
        }
      } else {
        collectRankAll( start, end, notable[0]);
      }
    }

    return true;
  }

  /**
   * Scores cards start..end-1. Each evaluator adds to handScore, so both scores are zeroed first.
   */
  public final void scoreHand( int start, int end) {
    handRank = 13;
    tieScore = handScore = 0;

    // evaluate the hand from best to worst hand possible
    if( !evalStraightFlush( start, end)) {
      if( !evalFourOfKind( start, end)) {
        if( !evalFullHouse( start, end)) {
          if( !evalFlush( start, end)) {
            if( !evalStraight( start, end)) {
              evalHighCard( start, end);
            }
          }
        }
      }
    }

    // fill the remaining best cards with the highest other cards
    if( CardGameScreen.instance.dealing && bestCount < 5) {
      // Kickers come from the whole hand, not only start..end-1. The hand is sorted with the ace
      // highest and walked from the top, skipping cards already chosen (matched by value).
      // tieScore is only filled here, so it stays 0 unless dealing is set.
      Card[] allCards = new Card[handCount];
      System.arraycopy( handCards, 0, allCards, 0, handCount);
      sortCards( allCards, handCount);

      for( int i = handCount - 1; i >= 0; i--) {

        int val = allCards[i].value;

        for( int j = 0; j < bestCount; j++) {
          if( val == bestCards[j].value) {
            val = -1;
            break;
          }
        }

        if( val != -1) {
          bestCards[bestCount].setValue( val);
          // A high-card hand already scored its best five cards, so kickers add to tieScore only
          // for other ranks.
          if( handRank != 13) {
            if( bestCards[bestCount].rank == 1) {
              tieScore += 262144;
            } else {
              tieScore += 16 * ( 1 << bestCards[bestCount].rank);
            }
          }
          bestCards[bestCount].tint = 0xbbbbff;
        } else {
          continue;
        }

        if( ++bestCount >= 5) {
          break;
        }
      }
    }
  }

  /**
   * Returns 1 when this hand wins, -1 when the other wins, and 0 on a full tie. The lower handRank
   * wins, then the higher handScore, then the higher tieScore.
   */
  public final int rankAgainst( PokerHand other) {
    if( handRank == other.handRank) {
      if( handScore > other.handScore) {
        return 1;
      }
      if( handScore < other.handScore) {
        return -1;
      }
      if( tieScore > other.tieScore) {
        return 1;
      }
      if( tieScore < other.tieScore) {
        return -1;
      }
      return 0;
    } else if( handRank < other.handRank) {
      return 1;
    } else {
      return -1;
    }
  }
}
