/**
 * Play time of one stretch of a puzzle. The clock starts at the first tick(), which comes from the
 * first paint of the play screen, so a stopwatch made when the game pauses counts nothing until
 * play resumes.
 */
final class Stopwatch {
    int seconds;
    int minutes;
    private long startTime = -1L;

    /**
     * Brings seconds (0-59) and minutes (whole minutes) up to the time passed since the first tick.
     */
    void tick() {
        long now = System.currentTimeMillis();
        // The first tick sets the start, so it reads 0:00.
        if (this.startTime < 0L) {
            this.startTime = now;
        }

        // Whole seconds, truncated. For example, 125 400 ms gives 2 minutes and 5 seconds.
        int elapsed = (int) ((now - this.startTime) / 1000L);
        this.seconds = elapsed % 60;
        this.minutes = elapsed / 60;
    }
}
