package burst.bubble;

// The player's progress on Play Games; created by GooglePlayServices.
public class GameProgress {
}
