package com.solbevex.core.net.ssh2;

import com.solbevex.core.util.ExecutionLog;
import com.solbevex.core.util.ResourceUtil;

import cryptix.provider.cipher.DES_EDE3;
import cryptix.provider.cipher.RC4;
import cryptix.provider.key.RawSecretKey;
import cryptix.provider.mac.HMAC;
import cryptix.provider.mac.HMAC_MD5;
import cryptix.provider.md.SHA1;
import cryptix.provider.mode.CBC;
import cryptix.provider.padding.OneAndZeroes;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.security.DigestOutputStream;
import java.security.KeyException;
import java.util.Random;

import xjava.security.Cipher;
import xjava.security.PaddingScheme;

/**
 * Represents a Secured Shell (SSH) session.
 */
public class SSH2ShellSession {

	/**
	 * Cipher id for arcfour.
	 */
	private static final int ARCFOUR = 0;

	/**
	 * Cipher id for 3des-cbc.
	 */
	private static final int TRIPLE_DES_CBC = 1;

	/**
	 * The underlying TCP/IP socket.
	 */
	protected Socket sock;

	/**
	 * The underlying input stream.
	 */
	protected DataInputStream in;

	/**
	 * The underlying output stream.
	 */
	protected DataOutputStream out;

	/**
	 * The incoming packet sequence number.
	 */
	protected Sequence incomingPacketSeq = new Sequence();

	/**
	 * The outgoing packet sequence number.
	 */
	protected Sequence outgoingPacketSeq = new Sequence();

	/**
	 * The ident string that the client sends to the server.
	 */
	protected final String clientIdentString = "SSH-2.0-1.0 Solbevex SSH client";

	/**
	 * The String that the server returns from the ident string.
	 */
	protected String serverIdentString = null;

	/**
	 * The random number generator.
	 */
	protected Random rng = SSH2Utils.getSecureRNG();

	/**
	 * the raw shared key
	 */
	protected byte[] rawKey;

	/**
	 * the raw exchange hash
	 */
	protected byte[] exchangeHash;

	/**
	 * the session identifier
	 */
	protected byte[] sessionID;

	/**
	 * The outgoing packet cipher
	 */
	protected Cipher cipherC2S = null;

	/**
	 * The incoming packet cipher
	 */
	protected Cipher cipherS2C = null;

	/**
	 * Client to server integrity key
	 */
	protected byte[] integrityKeyC2S = null;

	/**
	 * Server to client integrity key
	 */
	protected byte[] integrityKeyS2C = null;

	/**
	 * Client to server HMAC context
	 */
	protected HMAC hmacC2S = null;

	/**
	 * Server to client HMAC context
	 */
	protected HMAC hmacS2C = null;

	/**
	 * The negotiated encoding cipher
	 */
	protected int encodingAlgorithm;

	/**
	 * The negotiated decoding cipher
	 */
	protected int decodingAlgorithm;

	/**
	 * Some servers expect we send CR/LF instead of LF when communicating with them.
	 */
	protected boolean sendCarriageReturn = true;

	/**
	 * The username to login as.
	 */
	protected String username;

	/**
	 * The password to log in with.
	 */
	protected String password;

	/**
	 * The path of the user's private key identity file.
	 */
	protected String identityFile;

	/**
	 * An execution log to write to.
	 */
	protected ExecutionLog exeLog;

	/**
	 * The local channel number.
	 */
	protected int localChannelNumber;

	/**
	 * The local window size.
	 */
	protected int localWindowSize;

	/**
	 * The local maximum packet size.
	 */
	protected int localMaxPacketSize = 32768;

	/**
	 * The local initial window size.
	 */
	protected int localInitWindowSize = 65536;

	/**
	 * The remote channel number.
	 */
	protected int remoteChannelNumber;

	/**
	 * The remote window size.
	 */
	protected int remoteWindowSize;

	/**
	 * The remote maximum packet size.
	 */
	protected int remoteMaxPacketSize;

	/**
	 * The remote initial window size.
	 */
	protected int remoteInitWindowSize;

	/**
	 * The client input stream.
	 */
	protected InputStream cin;

	/**
	 * The client output stream.
	 */
	protected OutputStream cout;

	/**
	 * The wire listener for packet write/read events.
	 */
	protected WireListener listener;

	/**
	 * Synchronization object for the local window space.
	 */
	protected Object windowLock = new Object();

	private final boolean debug = false;

	/**
	 * Are we in raw mode? Disabled for servers other than VShell so that a TTY is used.
	 */
	protected boolean rawMode = true;

	/**
	 * Should text be echoed when in raw mode?
	 */
	protected boolean rawEcho = true;

	/**
	 * The buffer that input is read into from the socket.
	 */
	protected ByteBuffer inputBuffer = new ByteBuffer();

	/**
	 * Constructs the SSH2ShellSession object, an SSH2 specific shell interface. The constructor performs a number of
	 * steps : 1. Send the client identification string (clientIdentString) 2. Receive the server identification string 3.
	 * Perform the key exchange 4. Authenticate the user 5. Open a session channel 6. Calls channel.shell to emulate a TTY
	 *
	 * When this method exits with success, the session object is ready to be used. The streams will be positioned just
	 * after the shell text.
	 *
	 */
	public SSH2ShellSession(final String host, final int port, final String username, final String password)
			throws IOException {
		// A null identity file means only password authentication is attempted.
		this(host, port, username, password, null, (WireListener) null);
	}

	/**
	 * Constructs the SSH2ShellSession object, an SSH2 specific shell interface. The constructor performs a number of
	 * steps : 1. Send the client identification string (clientIdentString) 2. Receive the server identification string 3.
	 * Perform the key exchange 4. Authenticate the user 5. Open a session channel 6. Calls channel.shell to emulate a TTY
	 *
	 * When this method exits with success, the session object is ready to be used. The streams will be positioned just
	 * after the shell text.
	 *
	 */
	public SSH2ShellSession(final String host, final int port, final String username, final String password, final ExecutionLog exeLog)
			throws IOException {

		this(host, port, username, password, null, (WireListener) null, exeLog);
	}

	/**
	 * Constructs the SSH2ShellSession object, an SSH2 specific shell interface. The constructor performs a number of
	 * steps : 1. Send the client identification string (clientIdentString) 2. Receive the server identification string 3.
	 * Perform the key exchange 4. Authenticate the user 5. Open a session channel 6. Calls channel.shell to emulate a TTY
	 *
	 * When this method exits with success, the session object is ready to be used. The streams will be positioned just
	 * after the shell text.
	 *
	 */
	public SSH2ShellSession(final String host, final int port, final String username, final String password,
			final WireListener listener) throws IOException {
		this(host, port, username, password, null, listener);
	}

	/**
	 * Constructs the SSH2ShellSession object, an SSH2 specific shell interface. The constructor performs a number of
	 * steps : 1. Send the client identification string (clientIdentString) 2. Receive the server identification string 3.
	 * Perform the key exchange 4. Authenticate the user 5. Open a session channel 6. Calls channel.shell to emulate a TTY
	 *
	 * When this method exits with success, the session object is ready to be used. The streams will be positioned just
	 * after the shell text.
	 *
	 */
	public SSH2ShellSession(final String host, final int port, final String username, final String password,
			final WireListener listener, final ExecutionLog exeLog) throws IOException {

		this(host, port, username, password, null, listener, exeLog);
	}

	/**
	 * Constructs the SSH2ShellSession object, an SSH2 specific shell interface. The constructor performs a number of
	 * steps : 1. Send the client identification string (clientIdentString) 2. Receive the server identification string 3.
	 * Perform the key exchange 4. Authenticate the user 5. Open a session channel 6. Calls channel.shell to emulate a TTY
	 *
	 * When this method exits with success, the session object is ready to be used. The streams will be positioned just
	 * after the shell text.
	 *
	 */
	public SSH2ShellSession(final String host, final int port, final String username, final String password,
			final String identityFile, final WireListener listener) throws IOException {
		this(host, port, username, password, identityFile, listener, null);
	}

	/**
	 * Constructs the SSH2ShellSession object, an SSH2 specific shell interface. The constructor performs a number of
	 * steps : 1. Send the client identification string (clientIdentString) 2. Receive the server identification string 3.
	 * Perform the key exchange 4. Authenticate the user 5. Open a session channel 6. Calls channel.shell to emulate a TTY
	 *
	 * When this method exits with success, the session object is ready to be used. The streams will be positioned just
	 * after the shell text.
	 *
	 */
	public SSH2ShellSession(final String host, final int port, final String username, final String password,
			final String identityFile, final WireListener listener, final ExecutionLog exeLog) throws IOException {

		// set the username and password
		this.username = username;
		this.password = password;
		this.identityFile = identityFile;

		// create the socket and init streams
		this.sock = new Socket(host, port);

		// set the wire listener
		this.listener = listener;

		// execution log
		this.exeLog = exeLog;

		in = new DataInputStream(sock.getInputStream());
		out = new DataOutputStream(sock.getOutputStream());

		// The whole handshake runs here, so a constructed object is already logged in with a shell
		// open.
		init();

	}

	/**
	 * Change the echo mode dynamically. By default, echo is enabled. If it is disabled, typed input will not be echoed to
	 * the buffer.
	 */
	public void setEchoEnabled(final boolean echo) {
		rawEcho = echo;

	}

	/**
	 * Is the text being echoed back to the shell?
	 */
	public boolean isEchoEnabled() {
		return rawEcho;
	}

	public byte[] getSessionID() {
		return sessionID;
	}

	public String getUsername() {
		return username;
	}

	public ExecutionLog getExecutionLog() {
		return exeLog;
	}

	/**
	 * If an execution log is available, write to it. Otherwise write to the console.
	 * @param v
	 */
	public void printToExeLog(final String v) {
		if (exeLog != null) {
			exeLog.println(v);
		} else {
			System.out.println(v);
		}
	}

	/**
	 * Start debugging.
	 */
	public void exeLogStartDebugging() {
		if (exeLog != null) {
			exeLog.startDebugging();
		}
	}

	/**
	 * Stop debugging.
	 */
	public void exeLogStopDebugging() {
		if (exeLog != null) {
			exeLog.startDebugging();
		}
	}

	/**
	 * Exhanges ID strings and creates the keys.
	 */
	protected void init() throws IOException {
		// skip everything before the server's ident line
		String line = null;
		// Lines before the ident are skipped. If the stream ends first, line is null and the
		// indexOf calls below throw NullPointerException.
		while (((line = in.readLine()) != null) && (!line.startsWith("SSH-"))) {
		}

		serverIdentString = line;
		exeLogStartDebugging();
		printToExeLog("SSH version received from remote host: " + serverIdentString);

		// only VShell and Windows servers get CR+LF
		sendCarriageReturn = (serverIdentString.indexOf("VShell") >= 0)
				|| (serverIdentString.indexOf("Windows") >= 0);

		// send our identification
		out.writeBytes(clientIdentString + "\r\n");
		out.flush();

		printToExeLog("SSH version sent to remote host: " + clientIdentString);

		// negotiate a key
		try {
			printToExeLog("Initiating key exchange.");
			initKeyExchange();
		} catch (KeyException ex) {
			exeLogStopDebugging();
			// KeyException reaches callers wrapped in an unchecked RuntimeException.
			throw new RuntimeException(ex.toString());
		}

		printToExeLog("Succeeded in key exchange.");
		// authenticate the user
		printToExeLog("Authenticating user.");
		authenticate();
		printToExeLog("Succeeded in authenticating user.");

		// open a channel
		printToExeLog("Opening channel.");
		openChannel();
		printToExeLog("Succeeded opening channel.");

		// The server ident line ends up in the input buffer, so readers see it ahead of shell
		// output.
		inputBuffer.append((serverIdentString + "\r\n").getBytes("UTF8"));
		exeLogStopDebugging();

	}

	/**
	 * Performs our half of the SSH2 key exchange.
	 */
	protected void initKeyExchange() throws IOException, KeyException {
		// setup the digest object
		final SHA1 md = new SHA1();
		// The digest gathers the exchange hash inputs in the order SSH defines: client ident,
		// server ident, both KEXINIT payloads, host key, e, f, K. The server hashes the same
		// order, so reordering these writes breaks every derived key.
		final SSH2OutputStream mdout = new SSH2OutputStream(new DigestOutputStream(new NullOutputStream(),md));
		// put ident strings in digest
		mdout.writeASCII(clientIdentString);
		mdout.writeASCII(serverIdentString);

		// generate random cookie
		// send our proposal (forcing diffie-hellman-group1-sha1)
		OutgoingPacket op = new OutgoingPacket(20);
		for (int i = 0; i < 4; i++)
			op.writeInt(rng.nextInt());
		// The name-lists follow in protocol order: kex, host key, ciphers each way, MACs each way,
		// compression each way, languages each way.
		op.writeASCII("diffie-hellman-group1-sha1");
		op.writeASCII("ssh-dss");
		op.writeASCII("arcfour,3des-cbc");
		op.writeASCII("arcfour,3des-cbc");
		op.writeASCII("hmac-md5");
		op.writeASCII("hmac-md5");
		op.writeASCII("none");
		op.writeASCII("none");
		op.writeASCII("");
		op.writeASCII("");
		// No guessed kex packet follows, and the final int is the reserved field.
		op.writeBoolean(false);
		op.writeInt(0);
		write(op);

		// put message in digest
		mdout.writeByteArray(op.getBytes());

		// recieve their proposal
		IncomingPacket ip = read();
		// ignore their cookie
		ip.skip(16);
		// ignore kex
		ip.readUTF();
		// ignore serverkeyalg
		ip.readUTF();
		final String encodingAlgorithms = ip.readUTF();
		final String decodingAlgorithms = ip.readUTF();
		// the remaining fields of the proposal are ignored
		if (encodingAlgorithms.indexOf("arcfour") >= 0)
			encodingAlgorithm = ARCFOUR;
		else
			encodingAlgorithm = TRIPLE_DES_CBC;

		if (decodingAlgorithms.indexOf("arcfour") >= 0)
			decodingAlgorithm = ARCFOUR;
		else
			decodingAlgorithm = TRIPLE_DES_CBC;

		// put the message in the digest!
		mdout.writeByteArray(ip.getBytes());

		// ********
		// key exchange
		// ********
		// gen our secret, x <= Zq-1, e = g^x mod p using normalized diffie-hellman group1 from oakley

		// normalized diffie-hellman group1
		final BigInteger p = new BigInteger(
				"179769313486231590770839156793787453197860296048756011706444423684197180216158519368947833795864925541502180565485980503646440548199239100050792877003355816639229553136239076508735759914822574862575007425302077447712589550957937778424442426617334727629299387668709205606050270810842907692932019128194467627007");
		final BigInteger one = new BigInteger("1");
		// q is (p-1)/2
		final BigInteger q = p.subtract(one).shiftRight(1);
		// q random bits reduced mod q give a private exponent in 0..q-1.
		final BigInteger privateX = (new BigInteger(q.bitLength(), rng)).mod(q).abs();
		final BigInteger g = new BigInteger("2");
		final BigInteger clientE = g.modPow(privateX, p);

		// send our e
		op = new OutgoingPacket(30);
		op.writeBigInteger(clientE);
		write(op);

		// get f and K_S
		ip = read();
		final byte[] hostKey = ip.readByteArray();
		final BigInteger serverF = ip.readBigInteger();
		// ignore signature
		ip.readByteArray();

		// use this to generate K
		final BigInteger sharedK = serverF.modPow(privateX, p);
		// Message 21 is NEWKEYS. Ours is sent before waiting for the server's.
		op = new OutgoingPacket(21);
		write(op); // ack

		// wait for the server's NEWKEYS or a disconnect, ignoring everything else
		// here's where we're supposed to verify the host key... but we're not
		// so we'll ignore it
		while (true) {
			ip = read();
			// Anything other than disconnect (1) or NEWKEYS (21) is discarded while waiting.
			if (ip.getMessageType() == 1 || ip.getMessageType() == 21)
				break;
		}

		// quit if disconnect msg received
		if (ip.getMessageType() == 1) {
			sock.close();
			throw new IOException("received SSH2_MSG_DISCONNECT");
		}

		// put the host key and client e in the digest
		mdout.writeByteArray(hostKey);
		mdout.writeBigInteger(clientE);
		mdout.writeBigInteger(serverF);
		mdout.writeBigInteger(sharedK);

		// ***********
		// Generate keys
		// ***********
		// finished message, create the session id and generate keys
		// create exchange hash and create all the shared keys
		exchangeHash = md.digest();
		// The first exchange hash also becomes the session ID used in key derivation.
		sessionID = exchangeHash;
		// toByteArray gives big-endian two's complement with a leading zero byte when the top bit
		// is set, which matches the SSH mpint body that createKey prefixes with its length.
		rawKey = sharedK.toByteArray();

		// intitial IV client to server, HASH(shared secret, exchange hash,
		// 'A', session id)
		final byte[] initialIVC2S = createKey(rawKey, exchangeHash, (byte) 'A', sessionID, 8);

		// initial IV server to client, HASH(shared secret, exchange hash, 'B',
		// session id)
		final byte[] initialIVS2C = createKey(rawKey, exchangeHash, (byte) 'B', sessionID, 8);

		// encryption key client to server, HASH(shared secret, exchange hash,
		// 'C', session id)
		final byte[] encKeyC2S = createKey(rawKey, exchangeHash, (byte) 'C', sessionID,
				(encodingAlgorithm == ARCFOUR ? 16 : 24));

		// encryption key server to client, HASH(shared secret, exchange hash,
		// 'D', session id)
		final byte[] encKeyS2C = createKey(rawKey, exchangeHash, (byte) 'D', sessionID,
				(decodingAlgorithm == ARCFOUR ? 16 : 24));

		// integrity key client to server...
		// We use HMAC MD5 so get a 16 byte key
		integrityKeyC2S = createKey(rawKey, exchangeHash, (byte) 'E', sessionID, 16);

		// integrity key server to client...
		integrityKeyS2C = createKey(rawKey, exchangeHash, (byte) 'F', sessionID, 16);

		// final round, generate ciphers to use
		cipherC2S = createCipher(encodingAlgorithm, encKeyC2S, initialIVC2S, true);
		cipherS2C = createCipher(decodingAlgorithm, encKeyS2C, initialIVS2C, false);

		// we're ready to create the hmacs
		hmacC2S = new HMAC_MD5();
		hmacS2C = new HMAC_MD5();
		hmacC2S.setParameter("key", integrityKeyC2S);
		hmacS2C.setParameter("key", integrityKeyS2C);

	}

	/**
	 * Performs the user authentication step of the SSH2 protocol.
	 */
	protected void authenticate() throws IOException {
		final SSH2Authenticator authenticator = new SSH2Authenticator();
		if (identityFile != null) {
			printToExeLog("Found private key identity file. Adding public key authentication module...");
			authenticator.addModule("publickey", new SSH2PublicKeyAuthModule(identityFile));
		}
		authenticator.addModule("password", new SSH2PasswordAuthModule(password));
		authenticator.authenticate(this);
	}

	/**
	 * Opens a session channel and calls channel.shell to emulate a TTY.
	 */
	protected void openChannel() throws IOException {
		IncomingPacket ip = null;

		// we'll assign the channel 0 :-)
		localChannelNumber = 0;

		// open a channel
		OutgoingPacket op = new OutgoingPacket(90);
		op.writeASCII("session");
		op.writeInt(localChannelNumber);
		// use huge window size: 64KB
		op.writeInt(localInitWindowSize);
		// MaxPacketSize: 32KB
		op.writeInt(localMaxPacketSize);
		write(op);
		// The local window starts equal to what was advertised.
		localWindowSize = localInitWindowSize;

		ip = read();
		// message code 91 == channel_open_conf
		if (ip.getMessageType() != 91)
			throw new IOException("open failure");

		remoteChannelNumber = ip.readInt();
		final int senderChannel = ip.readInt();

		// check the channel number
		if (senderChannel != localChannelNumber)
			throw new IOException("bad sender channel number");

		// set up the windows
		remoteInitWindowSize = ip.readInt();
		remoteMaxPacketSize = ip.readInt();
		remoteWindowSize = remoteInitWindowSize;

		// request an interactive shell
		if (serverIdentString.indexOf("VShell") < 0) {

			// Disable raw mode. Raw mode is only used for VShell servers;
			// all other servers get a dumb TTY.
			rawMode = false;

			// Message 98 with want-reply true, so the next packet must be 99 (success).
			op = new OutgoingPacket(98);
			op.writeInt(remoteChannelNumber);
			op.writeASCII("pty-req");
			op.writeBoolean(true);
			// response = true
			// a dumb terminal
			op.writeASCII("dumb");
			// width and height (in characters)
			op.writeInt(100);
			op.writeInt(100);
			// width and hight (in pixels, unused)
			op.writeInt(100);
			op.writeInt(100);
			// don't send any terminal modes

			op.writeASCII("");
			printToExeLog(ResourceUtil.getValue("KNTA_Resources", "NEGOTIATING_TERMINAL_TYPE.TXT"));
			printToExeLog(ResourceUtil.getValue("KNTA_Resources", "SENT_REQUEST_FOR_DUMB_TERM.TXT"));
			write(op);

			ip = read();
			if (ip.getMessageType() != 99) { // request success
				printToExeLog(ResourceUtil.getValue("KNTA_Resources", "REQUEST_FOR_DUMB_TERM_NOT_SUCCESSFUL.TXT"));
				throw new IOException("pty-req failed");
			}
		} else {
			// Special case for VShell: skip the pty-req and send a "no-stderr" request instead.
			op = new OutgoingPacket(98);
			op.writeInt(remoteChannelNumber);
			op.writeASCII("no-stderr@vandyke.com");
			// want-reply false, so no reply is read for this request.
			op.writeBoolean(false);
			write(op);
		}

		op = new OutgoingPacket(98);
		op.writeInt(remoteChannelNumber);
		op.writeASCII("shell");
		op.writeBoolean(true);
		// response = true
		write(op);
		// The reply to the shell request is read and dropped here, before any channel data.
		ip = read();

	}

	/**
	 * Create a key for encryption, HMAC, or IV creation.
	 */
	protected byte[] createKey(
			final byte[] sharedSecret,
			final byte[] exchangeHash,
			final byte id,
			final byte[] sessionID,
			final int length) {
		byte[] digest = null;
		SHA1 md = new SHA1();

		// A 4-byte big-endian length prefix, so together with the bytes it hashes K as an mpint.
		// Example: a 128-byte K is prefixed with 00 00 00 80.
		md.update((byte) ((sharedSecret.length >> 24) & 0xFF));
		md.update((byte) ((sharedSecret.length >> 16) & 0xFF));
		md.update((byte) ((sharedSecret.length >> 8) & 0xFF));
		md.update((byte) ((sharedSecret.length >> 0) & 0xFF));
		md.update(sharedSecret);
		md.update(exchangeHash);
		md.update(id);
		md.update(sessionID);
		digest = md.digest();
		// if we need more bits use the special tecnhique
		if (digest.length < length) {

			md = new SHA1();
			md.update((byte) ((sharedSecret.length >> 24) & 0xFF));
			md.update((byte) ((sharedSecret.length >> 16) & 0xFF));
			md.update((byte) ((sharedSecret.length >> 8) & 0xFF));
			md.update((byte) ((sharedSecret.length >> 0) & 0xFF));
			md.update(sharedSecret);
			md.update(exchangeHash);
			md.update(digest);
			final byte[] secondDigest = md.digest();

			// copy the two digests...
			final byte[] combined = new byte[digest.length * 2];
			System.arraycopy(digest, 0, combined, 0, digest.length);
			System.arraycopy(secondDigest, 0, combined, digest.length, secondDigest.length);
			digest = combined;

		}

		// just take the first X bytes
		final byte[] key = new byte[length];
		System.arraycopy(digest, 0, key, 0, length);
		return (key);
	}

	/**
	 * Create a RawSecretKey for use by ciphers created by <code> createCipher</code>.
	 * @param rawKey - the encryption key derived from the key exchange.
	 */
	protected RawSecretKey createKey(final int algorithm, final byte[] rawKey) {
		// The key lengths here must match those requested from createKey above.
		if (algorithm == ARCFOUR)
			return new RawSecretKey("ARCFOUR", rawKey, 0, 16);
		else
			return new RawSecretKey("DES_EDE/CBC", rawKey, 0, 24);
	}

	/**
	 * Create a Cipher for use by encryption or decryption
	 * @param rawKey - the encryption key derived from the key exchange.
	 */
	protected Cipher createCipher(
			final int cipher,
			final byte[] rawKey,
			final byte[] initialIV,
			final boolean doEncrypt)
			throws KeyException {
		Cipher cipherObj = null;
		if (cipher == ARCFOUR) {
			cipherObj = new RC4();
		} else {
			final DES_EDE3 dese3 = new DES_EDE3();
			CBC mode = null;
			Cipher tmpCipher = dese3;
			mode = new CBC();
			PaddingScheme paddingScheme = null;
			paddingScheme = new OneAndZeroes();
			cipherObj = Cipher.getInstance(tmpCipher, mode, paddingScheme);
			// The IV is set only for the CBC path. RC4 takes none.
			mode.setInitializationVector(initialIV);
		}
		final RawSecretKey key = createKey(cipher, rawKey);

		if (doEncrypt)
			cipherObj.initEncrypt(key);
		else
			cipherObj.initDecrypt(key);
		return (cipherObj);

	}

	/**
	 * Writes a packet to the underlying TCP/IP streams. Handles packet padding, encryption, and integrity signing.
	 */
	protected void write(final OutgoingPacket packet) throws IOException {
		final byte[] payload = packet.getBytes();
		if (listener != null)
			listener.packetWrite(this, outgoingPacketSeq.getValue(), payload);

		// compute the random padding
		final int blockSize = Math.max(8, cipherC2S == null ? 8 : cipherC2S.blockSize());

		// Length field (4), padding-length byte (1), payload and padding must add up to a multiple
		// of blockSize, with at least 4 padding bytes. Example: payload 10, block 8 gives
		// (10+5)%8=7, padding 1, raised to 9, so 4+1+10+9=24 bytes.
		int padding = blockSize - ((payload.length + 5) % blockSize);
		if (padding < 4)
			padding += blockSize;
		// we need to create a new packet
		final int packetLength = payload.length + padding + 1;
		final ByteArrayOutputStream bos = new ByteArrayOutputStream(packetLength + 4);
		final DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(packetLength);
		dos.write(padding);
		dos.write(payload);
		for (int i = 0; i < padding; i++)
			dos.write((byte) rng.nextInt());

		final byte[] plainText = bos.toByteArray();
		// encrypt
		if (cipherC2S != null) {
			// The cipher keeps its state between update calls, so packets must be encrypted in the
			// same order they are sent.
			final byte[] cipherText = cipherC2S.update(plainText);
			// compute integrity (MAC)
			final int seq = outgoingPacketSeq.getValue();

			hmacC2S.reset();
			// The key is set again after every reset so each packet's MAC starts from the same
			// keyed state.
			hmacC2S.setParameter("key", integrityKeyC2S);
			hmacC2S.update((byte) ((seq >> 24) & 0xFF));
			hmacC2S.update((byte) ((seq >> 16) & 0xFF));
			hmacC2S.update((byte) ((seq >> 8) & 0xFF));
			hmacC2S.update((byte) ((seq >> 0) & 0xFF));
			// The MAC covers the plaintext, not the ciphertext, and is sent unencrypted after it.
			hmacC2S.update(plainText);
			final byte[] digest = hmacC2S.digest();
			out.write(cipherText);
			out.write(digest);
		} else {
			// no encryption
			out.write(plainText);
		}
		// send it
		out.flush();
		// next plz
		outgoingPacketSeq.next();
	}

	/**
	 * Reads the next packet from the underlying TCP/IP streams.
	 */
	protected IncomingPacket read() throws IOException {
		IncomingPacket p = null;
		while (true) {
			if (cipherS2C == null) {
				p = readUnencrypted();
			} else {
				p = readEncrypted();
			}
			if (listener != null)
				listener.packetRead(this, incomingPacketSeq.getValue(), p.getBytes());
			// The sequence number advances for every packet read, including the ignored type 2
			// ones, so it stays in step with the server's count.
			incomingPacketSeq.next();
			// ignore msg SSH2_MSG_IGNORE
			if (p.getMessageType() != 2)
				break;
		}
		return (p);
	}

	/**
	 * Reads a packet that is not yet encrypted.
	 */
	protected IncomingPacket readUnencrypted() throws IOException {
		// strip off packet length, padding, etc
		final int packetLength = in.readInt();
		final int paddingLength = in.readByte();

		// The 1 is the padding-length byte itself. Example: packetLength 20 with padding 9 leaves
		// a 10-byte payload.
		final int payloadLength = packetLength - paddingLength - 1;
		// Larger packets are rejected before any buffer is allocated for them.
		if (packetLength > 50000)
			throw new IOException("packetLength exceeded: " + packetLength);

		final byte[] payload = new byte[payloadLength];
		in.readFully(payload);
		// ignore the padding
		final byte[] padding = new byte[paddingLength];
		in.readFully(padding);
		final IncomingPacket packet = new IncomingPacket(incomingPacketSeq.getValue(), payload);
		return (packet);

	}

	/* HELPER METHOD */
	private static int unsigned(final byte b) {
		// Turns a signed byte into 0..255, e.g. (byte) 0x80 becomes 128.
		return (b & 0xff);
	}

	/**
	 * Reads an encrypted packet.
	 */
	protected IncomingPacket readEncrypted() throws IOException {
		// read the first block an decrypt
		byte[] buf = new byte[Math.max(8, cipherS2C.blockSize())];
		in.readFully(buf);
		// decompose the packet
		buf = cipherS2C.update(buf);

		// Big-endian 32-bit length built from the first four decrypted bytes.
		int packetLength = unsigned(buf[0]);
		packetLength = (packetLength << 8) | unsigned(buf[1]);
		packetLength = (packetLength << 8) | unsigned(buf[2]);
		packetLength = (packetLength << 8) | unsigned(buf[3]);
		final int padding = unsigned(buf[4]);

		// now read the remainder
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Bytes after the length and padding byte already belong to payload or padding. Example:
		// block 8 keeps 3 bytes.
		bos.write(buf, 5, buf.length - 5);
		// Reads the rest of the packet. With packetLength 20 and block 8, 20+4-8=16 more bytes are
		// read, giving 19 bytes of payload plus padding.
		buf = new byte[packetLength + 4 - buf.length];
		in.readFully(buf);
		buf = cipherS2C.update(buf);
		bos.write(buf);

		buf = bos.toByteArray();

		// Trailing padding is cut off. In the example 19-9 leaves the 10-byte payload.
		final IncomingPacket packet = new IncomingPacket(incomingPacketSeq.getValue(), buf, 0, buf.length - padding);
		// read and discard the MAC
		buf = new byte[16];
		in.readFully(buf);
		return (packet);

	}

	/**
	 * Initialize input stream
	 */
	public InputStream getInputStream() {
		// Created once on first use. Later calls return the same stream.
		if (cin == null)
			cin = new ClientInputStream(this);
		return (cin);
	}

	/**
	 * Initialize output stream
	 */
	public OutputStream getOutputStream() {
		if (cout == null)
			cout = new ClientOutputStream(this);
		return (cout);
	}

	/**
	 * Close session.
	 */
	public void close() {
		try {
			sock.close();
		} catch (final IOException ignore) {
		}
	}

	/**
	 * Simple test method.
	 */
	public static void main(final String args[]) throws Exception {

		final String host = args[0];
		final String user = args[1];
		final String pass = args[2];

		new SSH2ShellSession(host, 22, user, pass);

	}

	/**
	 * Does this shell session require carriage returns when sending text.
	 */
	public boolean sendCarriageReturn() {
		return sendCarriageReturn;
	}

	/**
	 * Returns the Ident string that the server returned for this session.
	 */
	public String getServerIdentString() {
		return (serverIdentString);
	}

	/*
	 * HELPER METHOD, process incoming commands.
	 */
	private void process() throws IOException {

		// The local window is topped up by 1000000 bytes with message 93 before it runs out.
		// Example: 900 left becomes 1000900.
		if (localWindowSize < 1000) {
			final OutgoingPacket op = new OutgoingPacket(93);
			op.writeInt(remoteChannelNumber);
			op.writeInt(1000000);
			write(op);
			localWindowSize += 1000000;
		}

		final IncomingPacket p = read();
		switch (p.getMessageType()) {
			case 93: { // window adjust
				p.readInt(); // recipient channel
				final int bytesToAdd = p.readInt();
				// Server grants more room for our outgoing data.
				remoteWindowSize += bytesToAdd;
				break;
			}
			case 94: { // channel data
				p.readInt(); // recipient channel
				final byte[] data = p.readByteArray();
				inputBuffer.append(data);
				// Received data uses up the local window, which is topped up in the step above.
				localWindowSize -= data.length;
				break;
			}
			case 95: { // channel extended data (stderr)
				p.readInt(); // recipient channel
				// Extended data is merged into the same buffer as normal output.
				p.readInt(); // data type code, assumed to be 1
				final byte[] data = p.readByteArray();
				inputBuffer.append(data);
				localWindowSize -= data.length;
				break;

			}

			case 97: { // channel close
				// close session
				final int channel = p.readInt();
				// The close is echoed back with the same channel number before the socket is
				// closed.
				final OutgoingPacket op = new OutgoingPacket(97);
				op.writeInt(channel);
				write(op);
				close();
				break;
			}

			case 1: {// disconnect
				close();
				throw new IOException("Disconnect");
			}
		}
	}

	/*
	 * HELPER METHOD, wait for some data to become available.
	 */
	private void fill() throws IOException {

		// Keeps processing packets until at least one byte of data is buffered.
		while (inputBuffer.size() == 0) {
			process();
		}
	}

	/*
	 * Wait until we can send data again.
	 */
	private void increaseWindowSize() throws IOException {

		// Blocks and processes incoming packets until the server grants window space. A zero
		// initial window means the window is not tracked.
		while (remoteWindowSize == 0 && remoteInitWindowSize != 0) {
			process();
		}
	}

	/**
	 * Input stream for shell emulation.
	 */
	static class ClientInputStream extends InputStream {
		/**
		 * -1 in prev and buf means no previous byte and no held byte.
		 */
		int prev;
		int buf;

		private final SSH2ShellSession session;

		ClientInputStream(final SSH2ShellSession session) {
			this.session = session;
			prev = -1;
			buf = -1;
		}

		public int basicRead() throws IOException {
			// while there are no bytes avail, process will be called
			if (session.inputBuffer.size() > 0)
				return (session.inputBuffer.getByte());
			session.fill();
			if (session.inputBuffer.size() > 0)
				return (session.inputBuffer.getByte());
			throw new IOException("outch");

		}

		/**
		 * Inserts a '\r' before every '\n' that is not already preceded by one.
		 */
		@Override
		public int read() throws IOException {
			// Returns the '\n' held back after a synthetic '\r'. Example: "a\nb" is read as a, \r,
			// \n, b, while "\r\n" passes through unchanged.
			if (buf != -1) {
				final int c = buf;
				buf = -1;
				prev = c;
				return (c);
			}
			final int c = basicRead();
			if (c == '\n' && prev != '\r') {
				// naked \n, reply with \r now and \n next
				buf = c;
				return (prev = '\r');
			}
			return (prev = c);
		}

		@Override
		public int available() throws IOException {

			// Includes bytes still undecoded on the socket, so this may count more than read() can
			// return without blocking.
			return (session.inputBuffer.size() + session.in.available());
		}

	}

	/**
	 * Output stream for shell emulation.
	 */
	static class ClientOutputStream extends OutputStream {

		int lastChar;

		private final SSH2ShellSession session;

		ClientOutputStream(final SSH2ShellSession session) {
			this.session = session;
			lastChar = 0;
		}

		@Override
		public void write(final int b) throws IOException {
			// '\r' is dropped entirely, so lastChar is never '\r'.
			if (b == '\r')
				return;
			// some servers expect a CR+LF instead of just a LF
			if (b == '\n' && (lastChar != '\r') && session.sendCarriageReturn()) {
			}
			lastChar = b;

			// The lock keeps the window check, the decrement and the packet write together, so
			// sequence numbers and window counts stay consistent between writers.
			synchronized (session.windowLock) {
				// if the remote server's window is full, wait until we can continue
				if (session.remoteWindowSize == 0 && session.remoteInitWindowSize != 0)
					session.increaseWindowSize();

				// Each byte goes out as its own channel data packet: channel, length 1, the byte.
				final OutgoingPacket p = new OutgoingPacket(94);
				p.writeInt(session.remoteChannelNumber);
				p.writeInt(1);
				p.writeByte((byte) b);
				// The window is only counted down when the server gave a nonzero initial window.
				if (session.remoteInitWindowSize != 0)
					session.remoteWindowSize--;
				session.write(p);

				/*
				 * If the remote host is local echo, we will not be getting anything back. In that case, fake the echo by writing
				 * back to the buffer.
				 */
				if (session.rawMode && session.rawEcho) {
					session.inputBuffer.append(new byte[] {(byte) b});
				}
			}

		}
	}
}
