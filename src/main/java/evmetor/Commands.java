package evmetor;

/**
 * Names are matched with valueOf on the first word typed, so input must spell a constant exactly,
 * in upper case, or IllegalArgumentException is thrown.
 */
enum Commands {
  FD, BD, // Aim : Move the tortoise from a set of pixels in the
          // direction of head
          // Arg : 1 integer (number of pixels)
  LT, RT, // Aim : Turn the head from a specific angle to the left /
          // right
          // Arg : 1 integer (number of degrees)
  PENUP, PENDOWN, // Aim : Define the procedure which will print or not
                  // the tortoise trajectories
  CLEAR, // Aim : Clear the vivarium and reinitialize the history
  /**
   * Argument is an index into the pen colors of Screen, 0 to 4.
   */
  BC, // Aim : Modify the pen color
  ANSWER, // Aim : Print the answer to life, the universe and
          // everything...
  ORIGIN, // Aim : Give to Franklin the position and the orientation of
          // origin
  CENTER, // Aim : Give to Franklin the position of the center of the
          // screen
  REPLAY, // Aim : Replay the current scenario
  SAVE, // Aim : Save the current scenario in a file
  OPEN, // Aim : Open a saved scenario
  HELP, // Aim : Print help in the command line interface
  EXIT; // Aim : Quit “Franklin’s adventure” running
}
