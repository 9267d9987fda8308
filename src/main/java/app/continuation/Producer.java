package app.continuation;

public interface Producer {
  Object produce(Object value, g2.d_2 completion);
}
