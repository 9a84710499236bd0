/*
 * Translates raw key codes into the GameCanvasBase KEY_ constants, choosing a table from the game
 * state on every call. Outside the game, and in the game while CardGameScreen.showMenu is set,
 * keypad 2/4/6/8 become up/left/right/down, keypad 5, star and -6 become fire, and -7 becomes
 * KEY_HASH. During play with the menu hidden, only left, right, fire and KEY_HASH are mapped. Any
 * code not listed is returned unchanged.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyMapper {

  /**
   * Because Canvas.KEY_POUND is 35, the same value as KEY_HASH, a pressed # key reaches screens as
   * KEY_HASH in every state.
   */
  public static int mapKeyCode(final int nKeyCode) {

    int nResult = nKeyCode;

    if (!WPT.isInGame) {
      switch (nResult) {
        case Canvas.KEY_NUM4: {
          nResult = GameCanvasBase.KEY_LEFT;
          break;
        }
        case Canvas.KEY_NUM6: {
          nResult = GameCanvasBase.KEY_RIGHT;
          break;
        }
        case Canvas.KEY_NUM2: {
          nResult = GameCanvasBase.KEY_UP;
          break;
        }
        case Canvas.KEY_NUM8: {
          nResult = GameCanvasBase.KEY_DOWN;
          break;
        }
        case Canvas.KEY_NUM5:
        case -6:
        case Canvas.KEY_STAR: {
          nResult = GameCanvasBase.KEY_ACTION_FIRE;
          break;
        }
        case -7: {
          nResult = GameCanvasBase.KEY_HASH;
          break;
        }
      }
    } else if (CardGameScreen.showMenu) {

      switch (nResult) {
        case Canvas.KEY_NUM4: {
          nResult = GameCanvasBase.KEY_LEFT;
          break;
        }
        case Canvas.KEY_NUM6: {
          nResult = GameCanvasBase.KEY_RIGHT;
          break;
        }
        case Canvas.KEY_NUM2: {
          nResult = GameCanvasBase.KEY_UP;
          break;
        }
        case Canvas.KEY_NUM8: {
          nResult = GameCanvasBase.KEY_DOWN;
          break;
        }
        case Canvas.KEY_NUM5:
        case -6:
        case Canvas.KEY_STAR: {
          nResult = GameCanvasBase.KEY_ACTION_FIRE;
          break;
        }
        case -7: {
          nResult = GameCanvasBase.KEY_HASH;
          break;
        }
      }

    } else {

      // This table has no up/down entries, so keypad 2 and 8 reach the screen as their raw codes,
      // 50 and 56.
      switch (nResult) {
        case Canvas.KEY_NUM4: {
          nResult = GameCanvasBase.KEY_LEFT;
          break;
        }
        case Canvas.KEY_NUM6: {
          nResult = GameCanvasBase.KEY_RIGHT;
          break;
        }
        case Canvas.KEY_NUM5:
        case -6:
        case Canvas.KEY_STAR: {
          nResult = GameCanvasBase.KEY_ACTION_FIRE;
          break;
        }
        case -7: {
          nResult = GameCanvasBase.KEY_HASH;
          break;
        }
      }

    }

    return nResult;

  }

}
