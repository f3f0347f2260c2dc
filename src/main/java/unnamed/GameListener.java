package unnamed;

/**
 * Implementations receive command, selection, option, visibility, touch and disposal callbacks.
 */
public interface GameListener {
    void onCommand(int value);

    void onSelect(int value);

    void onOption(int value);

    void onShow();

    void onHide();

    void onClose();

    void onTouch(int x, int y);

    void onDispose();
}
