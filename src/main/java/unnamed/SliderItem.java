/*
 * A menu slider that changes either a stored game option, when optionId is 0 or more, or its own
 * value field, when optionId is negative. Keys 3 and 4 move the value down or up by step and clamp
 * it to minValue..maxValue. paint draws the label, a background bar, a track and a knob placed by
 * the value as a percentage of maxValue. A change to option 4 or 5 notifies SoundManager and sets
 * the other option of the pair to its minimum.
 */
package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;

public final class SliderItem extends Element {
    private byte optionId;
    private int minValue;
    private int maxValue;
    private int step;
    private int value;
    private int labelId;

    private SliderItem() {
    }

    public SliderItem(byte optionId, int minValue, int maxValue, int step, int divider, int labelId) {
        this.enabled = true;
        if (divider != 0) {
            // Example: min 0, max 100 and divider 10 give a step of 10. Integer division can give
            // 0, and then the keys never move the value.
            step = (maxValue - minValue) / divider;
        }
        this.optionId = optionId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.labelId = labelId;
    }

    public final void layout() {
        // Matches paint, where the label advances clipY by lineHeight(2) and bar 1 comes below it.
        this.height = Canvas2D.lineHeight(2);
        this.height += Canvas2D.spriteHeight(1);
    }

    public final boolean handleKey(int key) {
        int newValue, oldValue;
        // A bound slider always starts from the stored option, so its own value field only mirrors
        // the last change.
        newValue = oldValue = this.optionId >= 0 ? HG.getOption(this.optionId) : this.value;
        switch (key) {
            case 3:
                newValue -= this.step;
                if (newValue < this.minValue) {
                    newValue = this.minValue;
                }
                break;
            case 4:
                newValue += this.step;
                if (newValue > this.maxValue) {
                    newValue = this.maxValue;
                }
                break;
        }
        // Nothing is written or notified when the key was neither 3 nor 4 or when the value was
        // already at the limit.
        if (oldValue != newValue) {
            if ((newValue > this.maxValue) && ((newValue = this.maxValue) > this.maxValue)) {
                newValue = this.maxValue;
            }
            if (newValue < this.minValue) {
                newValue = this.minValue;
            }
            this.value = newValue;
            if (this.optionId >= 0) {
                byte previous = HG.getOption(this.optionId);
                HG.setOption(this.optionId, newValue);
                if (newValue != previous) {
                    // options 4 and 5 are paired: changing one resets the other's slider to its minimum
                    int pairedOptionId = -1;
                    switch (this.optionId) {
                        case 4: {
                            pairedOptionId = 5;
                            // The sound id depends on game state: 1 when the menu has history
                            // state 7, otherwise 6 while tallying, 2 outside a running level, and
                            // 3 plus subLevel mod 3 inside one, so sub-level 4 gives 4.
                            SoundManager.volumeChanged(this.optionId, !this.menu.hasHistoryState(7) ? (GameScene.isTallying ? 6 : (!GameScene.isRunningLevel ? 2 : 3 + GameScene.subLevel % 3)) : 1);
                            break;
                        }
                        case 5: {
                            pairedOptionId = 4;
                            // All sounds are stopped first only when option 4 is above zero, and
                            // the notification then uses id 10.
                            if (HG.getOption(4) > 0) {
                                SoundManager.stopAll();
                            }
                            SoundManager.volumeChanged(this.optionId, 10);
                            break;
                        }
                    }
                    if (pairedOptionId != -1) {
                        for (int i = 0; i < this.menu.getItemCount(); ++i) {
                            if (this.menu.getItem(i) instanceof SliderItem) {
                                SliderItem other;
                                if ((other = (SliderItem) this.menu.getItem(i)).optionId == pairedOptionId) {
                                    // Only the first paired slider found is reset, and its option
                                    // is written directly without any sound notification. Every
                                    // path returns false, so the key is never reported as
                                    // consumed.
                                    HG.setOption(other.optionId, other.minValue);
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public final void paint(Graphics graphics) {
        Menu.centerY = Menu.clipY;
        // maxValue must be nonzero. A value of 30 with a maximum of 60 gives 50 percent.
        int percent = (this.optionId >= 0 ? HG.getOption(this.optionId) : this.value) * 100 / this.maxValue;
        // The label id is looked up, and the string it yields is looked up again to get the text
        // that is shown.
        String text = Language.getString(Language.getString(this.labelId));
        this.menu.paintLabel(graphics, text, 2, 17, this.isFocused() ? 1 : 0, this.isFocused() ? Canvas2D.color(19) : Canvas2D.color(14), Canvas2D.color(20), Menu.centerY);
        // The bars start one label line below, which is where layout's height comes from.
        Menu.clipY += Canvas2D.lineHeight(2);
        int trackWidth = this.menu.viewWidth - 2 * 8;
        Canvas2D.drawSprite(graphics, this.menu.viewLeft, Menu.clipY, this.menu.viewRight - this.menu.viewLeft, 1);
        Canvas2D.drawSprite(graphics, this.menu.viewLeft + 8, Menu.clipY + Canvas2D.spriteHeight(1) / 2 - Canvas2D.spriteHeight(3) / 2, this.menu.viewRight - this.menu.viewLeft - 2 * 8, 3);
        // The knob moves over the track width less 4 pixels. With a view width of 116 the track is
        // 100, so 50 percent gives an offset of 48 and the knob is drawn at viewLeft plus 54.
        int knobOffset = (trackWidth - 2 * 2) * percent / 100;
        Canvas2D.drawSprite(graphics, this.menu.viewLeft + knobOffset + 8 - 2, Menu.clipY + Canvas2D.spriteHeight(1) / 2 - Canvas2D.spriteHeight(3) / 2, 4, 0, Graphics.LEFT);
    }
}
