package unnamed;

/**
 * The sound back end: prefetches, plays and stops sounds by id, pauses and resumes them all, applies the load policy and volume changes.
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
