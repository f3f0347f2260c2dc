package unnamed;

/**
 * Implementations receive command, selection, option, visibility, touch and disposal callbacks.
 */
public interface GameListener {
    void prefetch(int soundId);

    void play(int soundId);

    void stop(int soundId);

    void pauseAll();

    void resumeAll();

    void loadSounds();

    void volumeChanged(int optionId, int soundId);

    void refreshMusic();
}
