package app.continuation;

public interface Source {
  /** Hands every value to collector's emit; a suspend call. */
  Object start(Outcome collector, g2.d_2 completion);
}
