package unnamed;

import game.HG;

/**
 * Slot timers count down by HG.CURRENT_DELAY each update. A slot is ready once its timer is at or
 * below 0, and shotPeriods and effectPeriods supply the length of the restart.
 */
public final class ItemSlots {
    private int[] cooldowns;
    private int[] variants;
    private int[] shotPeriods;
    private int[] effectPeriods;

    public ItemSlots() {
        this.shotPeriods = new int[]{1500, 1500, 1500, 1500};
        this.effectPeriods = new int[]{2000, 2000, 2000};
        this.cooldowns = new int[20];
        this.variants = new int[10];
    }

    public final void playAt(int type, int x, int y) {
        // Cues outside a rectangle that starts at viewX, viewY and spans twice halfViewWidth and
        // halfViewHeight are ignored. The edges count as outside.
        if (x <= GameScene.viewX || y <= GameScene.viewY || x >= GameScene.viewX + (GameScene.halfViewWidth << 1) || y >= GameScene.viewY + (GameScene.halfViewHeight << 1)) {
            return;
        }
        if (type < 10) {
            // Slots below 10 work in pairs. `type / 2 << 1` gives the even slot of a pair, so type
            // 3 checks slots 2 and 3. A cue plays only when both slots of the pair are ready.
            if (this.cooldowns[type / 2 << 1] <= 0 && this.cooldowns[(type / 2 << 1) + 1] <= 0) {
                // Picks one of two sound variants per slot.
                this.variants[type] = Decoder.random(2);
                // shotPeriods has four entries, so only types 0 to 3 have a period here.
                this.cooldowns[type] = this.shotPeriods[type];

                switch (type) {
                    case 0:
                        if (this.variants[type] == 0) {
                            SoundManager.enqueue(14);
                        }
                        if (this.variants[type] == 1) {
                            SoundManager.enqueue(19);
                        }
                        break;
                    case 1:
                        if (this.variants[type] == 0) {
                            SoundManager.enqueue(11);
                        }
                        if (this.variants[type] == 1) {
                            SoundManager.enqueue(16);
                        }
                        break;
                    case 2:
                        if (this.variants[type] == 0) {
                            SoundManager.enqueue(13);
                        }
                        if (this.variants[type] == 1) {
                            SoundManager.enqueue(18);
                        }
                        break;
                    case 3:
                        if (this.variants[type] == 0) {
                            SoundManager.enqueue(12);
                        }
                        if (this.variants[type] == 1) {
                            SoundManager.enqueue(17);
                        }
                        break;
                }
            }
        } else if (this.cooldowns[type] <= 0) {
            // Types 10 and up use effectPeriods[type - 10], which covers 10 to 12. Only 10 and 12
            // play a sound.
            this.cooldowns[type] = this.effectPeriods[type - 10];

            switch (type) {
                case 10:
                    SoundManager.enqueue(15);
                    return;
                case 12:
                    SoundManager.enqueue(7);
                    return;
            }
        }
    }

    public final void updateCooldowns() {
        for (int i = 0; i < this.cooldowns.length; ++i) {
            // Timers keep decreasing past zero; readiness only checks <= 0.
            this.cooldowns[i] -= HG.CURRENT_DELAY;
        }
    }

    public static void playSoundFor(int unitType) {
        switch (unitType) {
            case 10:
            case 11:
            case 12:
            case 20:
            case 21:
            case 22: {
                SoundManager.enqueue(20);
                break;
            }
            case 1: {
                SoundManager.enqueue(22);
                break;
            }
            case 2: {
                SoundManager.enqueue(24);
                break;
            }
            case 3: {
                SoundManager.enqueue(23);
                break;
            }
            case 4: {
                SoundManager.enqueue(21);
                break;
            }
        }
    }
}
