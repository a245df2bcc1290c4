/*
 * Stand-in for the game's highscore server, which is not part of this project: a small HTTP
 * server on this machine that answers the requests RenvaFen sends to GOGameServlet beside its code
 * base. It reads its games from a text file (stubs/highscores.txt) and answers each request with
 * one Java-serialized object: for command=ID the id of the game whose email and code match, as a
 * String, or "-1"; for command=load the SavedGame with that ID (null where there is none).
 *
 * Start: java -cp target/renvafen-1.0.jar GOGameServlet 8080 stubs/highscores.txt
 */

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import fi.renvafen.SavedGame;

public final class GOGameServlet {

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), args[1]);
    System.out.println("Highscore server stand-in on http://localhost:" + server.getAddress().getPort() + "/GOGameServlet");
  }

  /**
   * Reads the games and starts serving them on the given port (0 picks a free one).
   */
  public static HttpServer start(int port, String dataFile) throws IOException {
    Map<String, String> ids = new HashMap<>();
    Map<String, SavedGame> games = new HashMap<>();
    read(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8), ids, games);

    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/GOGameServlet", exchange -> {
      Map<String, String> query = new HashMap<>();
      String raw = exchange.getRequestURI().getRawQuery();
      for (String pair : (raw == null ? "" : raw).split("&")) {
        String[] kv = pair.split("=", 2);
        query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
      }
      Object answer;
      if ("ID".equals(query.get("command")))
        answer = ids.getOrDefault(query.get("email") + "\n" + query.get("code"), "-1");
      else
        answer = games.get(query.get("ID"));
      exchange.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
      exchange.sendResponseHeaders(200, 0);
      try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
        out.writeObject(answer);
      }
    });
    server.start();
    return server;
  }

  /**
   * Lines: "game;email;code;id" starts a game, followed by its "station;..." and "sector;..."
   * rows as fillSavedGame writes them and one "cells;..." row of station indices per board column.
   */
  private static void read(List<String> lines, Map<String, String> ids, Map<String, SavedGame> games) {
    Map<String, List<String>> stations = new HashMap<>(), sectors = new HashMap<>();
    Map<String, List<int[]>> cells = new HashMap<>();
    String id = null;
    for (String line : lines) {
      String[] t = line.split(";", 2);
      if (t[0].equals("game")) {
        String[] f = t[1].split(";");
        id = f[2];
        ids.put(f[0] + "\n" + f[1], id);
        stations.put(id, new ArrayList<>());
        sectors.put(id, new ArrayList<>());
        cells.put(id, new ArrayList<>());
      } else if (t[0].equals("station")) {
        stations.get(id).add(t[1]);
      } else if (t[0].equals("sector")) {
        sectors.get(id).add(t[1]);
      } else if (t[0].equals("cells")) {
        String[] v = t[1].split(",");
        int[] column = new int[v.length];
        for (int i = 0; i < v.length; i++)
          column[i] = Integer.parseInt(v[i].trim());
        cells.get(id).add(column);
      }
    }
    for (String gameId : ids.values()) {
      SavedGame game = new SavedGame();
      game.names = stations.get(gameId).toArray(new String[0]);
      game.emails = sectors.get(gameId).toArray(new String[0]);
      game.assignments = cells.get(gameId).toArray(new int[0][]);
      games.put(gameId, game);
    }
  }
}
