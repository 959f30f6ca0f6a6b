package app.stream;

import http.IncomingMessage;
import http.IncomingMessageBuilder;
import http.OutgoingMessage;

import io.DataSink;
import io.DataSource;

import timing.StreamListener;

/**
 * Implementations define what the offset in openOutput and the flag in getResponse mean.
 */
public interface StreamController {

  void cancel();

  void close();

  long getSize(IncomingMessage fileSource);

  StreamListener getListener();

  DataSource getStreamInfo(IncomingMessage dataSource);

  DataSink openOutput(OutgoingMessage fileResolver, long offset);

  void open();

  IncomingMessageBuilder getResponse(boolean enable);

  void release(OutgoingMessage fileResolver);
}
