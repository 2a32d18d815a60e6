/**
 * Inherits all frame timing, painting and key routing from GameLoop unchanged.
 */
public class RaceGameLoop extends GameLoop {
}
