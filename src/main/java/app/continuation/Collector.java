package app.continuation;

public interface Collector {
  Object accept(Object value, i2.c_2 completion);
}
