package mongoserver;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import io.netty.channel.Channel;

/**
 * Stand-in for the finds server, a MongoDB server that can't be had here: mongo-java-server's
 * in-memory backend does the work, with the two things it lacks added around it: SCRAM-SHA-1
 * sign-in (RFC 5802) of the one user it is started with, and $near on a legacy [x, y] pair with
 * $maxDistance, as flat distance in the coordinates' own units, nearest first.
 */
public class FindsServer extends MemoryBackend {
    public static final int PORT = 45415;
    private static final int ITERATIONS = 10000;

    private final String database;
    private final String user;
    private final String password;
    // conversation id -> { client-first-bare, server-first, proven }
    private final Map<Integer, String[]> conversations = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public FindsServer(String database, String user, String password) {
        this.database = database;
        this.user = user;
        this.password = password;
    }

    /** Starts the server on 127.0.0.1:45415; shut it down with {@link MongoServer#shutdownNow()}. */
    public static MongoServer start(String database, String user, String password) {
        MongoServer server = new MongoServer(new FindsServer(database, user, password));
        server.bind("127.0.0.1", PORT);
        return server;
    }

    @Override
    public Document handleCommand(Channel channel, String db, String command, Document query) {
        if (command.equals("saslStart")) {
            return saslStart(db, query);
        } else if (command.equals("saslContinue")) {
            return saslContinue(query);
        } else if (command.equals("find") && query.get("filter") instanceof Document) {
            Document filter = (Document) query.get("filter");
            for (String field : filter.keySet()) {
                Object condition = filter.get(field);
                // No index is needed here; MongoDB refuses $near unless the field has a geospatial
                // index.
                if (condition instanceof Document && ((Document) condition).containsKey("$near")) {
                    return findNear(channel, db, query, field, (Document) condition);
                }
            }
        }
        return super.handleCommand(channel, db, command, query);
    }

    private Document findNear(Channel channel, String db, Document query, String field, Document near) {
        // Only a legacy [x, y] center works; a GeoJSON $geometry center, which MongoDB accepts for
        // $near, fails this cast.
        final List<?> center = (List<?>) near.get("$near");
        double maxDistance = near.containsKey("$maxDistance")
                ? ((Number) near.get("$maxDistance")).doubleValue() : Double.MAX_VALUE;
        Document rest = new Document(query);
        Document filter = new Document((Document) query.get("filter"));
        filter.remove(field);
        rest.put("filter", filter);

        Document result = super.handleCommand(channel, db, "find", rest);
        Document cursor = (Document) result.get("cursor");
        List<Document> found = new ArrayList<>();
        for (Object o : (List<?>) cursor.get("firstBatch")) {
            Document doc = (Document) o;
            // Points stored as embedded documents are left out, though MongoDB's 2d index reads
            // them as well as arrays.
            if (doc.get(field) instanceof List && distance(center, (List<?>) doc.get(field)) <= maxDistance) {
                found.add(doc);
            }
        }
        found.sort(Comparator.comparingDouble(doc -> distance(center, (List<?>) doc.get(field))));
        cursor.put("firstBatch", found);
        return result;
    }

    private static double distance(List<?> a, List<?> b) {
        return Math.hypot(((Number) a.get(0)).doubleValue() - ((Number) b.get(0)).doubleValue(),
                ((Number) a.get(1)).doubleValue() - ((Number) b.get(1)).doubleValue());
    }

    private Document saslStart(String db, Document query) {
        String clientFirst = new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
        String clientFirstBare = clientFirst.substring(clientFirst.indexOf(",", clientFirst.indexOf(",") + 1) + 1);
        if (!"SCRAM-SHA-1".equals(query.get("mechanism")) || !db.equals(database)
                || !user.equals(attribute(clientFirstBare, 'n'))) {
            throw authenticationFailed();
        }
        // A new salt is drawn for each sign-in, where MongoDB stores one salt per user with its
        // credentials.
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        String serverFirst = "r=" + attribute(clientFirstBare, 'r') + UUID.randomUUID()
                + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + ITERATIONS;
        int conversationId = random.nextInt(Integer.MAX_VALUE);
        conversations.put(conversationId, new String[] { clientFirstBare, serverFirst, null });
        return reply(conversationId, false, serverFirst);
    }

    private Document saslContinue(Document query) {
        int conversationId = ((Number) query.get("conversationId")).intValue();
        String[] conversation = conversations.get(conversationId);
        if (conversation == null) {
            throw authenticationFailed();
        }
        if (conversation[2] != null) {
            conversations.remove(conversationId);
            return reply(conversationId, true, "");
        }
        String clientFinal = new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
        String withoutProof = clientFinal.substring(0, clientFinal.lastIndexOf(",p="));
        if (!attribute(conversation[1], 'r').equals(attribute(clientFinal, 'r'))) {
            throw authenticationFailed();
        }
        String authMessage = conversation[0] + "," + conversation[1] + "," + withoutProof;
        try {
            String mongoPassword = hex(MessageDigest.getInstance("MD5")
                    .digest((user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8)));
            byte[] salt = Base64.getDecoder().decode(attribute(conversation[1], 's'));
            byte[] saltedPassword = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(mongoPassword.toCharArray(), salt, ITERATIONS, 160)).getEncoded();
            byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(hmac(saltedPassword, "Client Key"));
            byte[] clientKey = Base64.getDecoder().decode(attribute(clientFinal, 'p'));
            byte[] clientSignature = hmac(storedKey, authMessage);
            for (int i = 0; i < clientKey.length && i < clientSignature.length; i++) {
                clientKey[i] ^= clientSignature[i];
            }
            if (!MessageDigest.isEqual(storedKey, MessageDigest.getInstance("SHA-1").digest(clientKey))) {
                conversations.remove(conversationId);
                throw authenticationFailed();
            }
            conversation[2] = "proven";
            byte[] serverSignature = hmac(hmac(saltedPassword, "Server Key"), authMessage);
            return reply(conversationId, false, "v=" + Base64.getEncoder().encodeToString(serverSignature));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Document reply(int conversationId, boolean done, String payload) {
        return new Document("conversationId", conversationId)
                .append("done", done)
                .append("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8)))
                .append("ok", 1.0);
    }

    private static MongoServerError authenticationFailed() {
        return new MongoServerError(18, "AuthenticationFailed", "Authentication failed.");
    }

    // The value of "key=value" in a SCRAM message of comma-separated attributes
    private static String attribute(String message, char key) {
        for (String part : message.split(",")) {
            if (part.length() > 1 && part.charAt(0) == key && part.charAt(1) == '=') {
                return part.substring(2);
            }
        }
        return "";
    }

    private static byte[] hmac(byte[] key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
