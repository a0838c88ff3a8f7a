/**
 * Callback type whose one method receives the SeaBattle engine instance.
 */
interface WorldCallback {
  public void onWorld(SeaBattle engine);
};
