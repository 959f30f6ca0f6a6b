/*
 * Declares stream operations: open, cancel or close; read size and source data from an incoming
 * message; open an output sink for an outgoing message at an offset; release it.
 */
package app.stream;

import http.IncomingMessage;
import http.IncomingMessageBuilder;
import http.OutgoingMessage;

import io.DataSink;
import io.DataSource;

import timing.StreamListener;

public interface StreamController {

  void cancel();

  void close();

  long getSize(IncomingMessage message);

  StreamListener getListener();

  DataSource getStreamInfo(IncomingMessage message);

  DataSink openOutput(OutgoingMessage message, long offset);

  void open();

  IncomingMessageBuilder getResponse(boolean enable);

  void release(OutgoingMessage message);
}
