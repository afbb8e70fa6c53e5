package app.servercmd;

import com.netease.LSMediaCapture.serverCmd.Traceroute;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TraceListener implements Traceroute.TraceCallback {
    public final Traceroute traceroute;
    public final JSONArray result;
    public final StringBuilder output;
    public JSONObject hop;
    public int step;

    public TraceListener(Traceroute traceroute, JSONArray result, StringBuilder output) {
      this.traceroute = traceroute;
      this.result = result;
      this.output = output;
      hop = new JSONObject();
      step = 0;
    }

    @Override
    public void onTraceLine(String line) {
      if (line == null) {
        return;
      }

      // With no Traceroute or with isCTrace false, lines are only copied to output as text, one
      // per line.
      if (traceroute == null || !traceroute.isCTrace) {
        output.append(line);
        output.append("\n");
        return;
      }

      // Timed-out probe lines are kept as text but do not advance step, so they don't shift which
      // line is read as id, ip or time.
      if (line.contains("***")) {
        //filter timeout info
        output.append(line);
        output.append("\n");
        return;
      }


      try {
        if (step == 0) {
          // A leading space is skipped, so " 3: ..." gives id "3". A line without ':' throws
          // before step++, so step stays 0 and the next line is tried as the id again.
          boolean isEmpty = line.startsWith(" ");
          hop.put("id", line.substring(isEmpty ? 1 : 0, line.indexOf(":")).trim());
        } else if (step == 1) {
          hop.put("ip", line);
        } else if (step == 3) {
          hop.put("time", line.trim());
        }
        step++;

        if (line.contains("\n")) {
          //Last report one, then start new object.
          result.put(hop);
          hop = new JSONObject();
          step = 0;
        }
      } catch (Exception ignore) {}

      // In parse mode the text is appended without an added newline, since the hop's closing line
      // already carries one.
      output.append(line);
    }

    @Override
    public void onTraceFinished() {

    }
  }
