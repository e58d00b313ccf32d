package com.lormevo.pebble.api.comms;

import com.lormevo.pebble.api.PebbleApiException;
import com.lormevo.pebble.api.command.CommandProcessor;
import com.lormevo.pebble.api.comms.bean.EncryptedPebbleData;
import com.lormevo.pebble.api.thread.ContinuousRunnable;
import com.lormevo.pebble.commands.GetServerDataCommand;

import java.util.concurrent.Exchanger;
import java.util.concurrent.ExecutorService;

/**
 * 
 * If you create a {@linkplain DefaultEncryptedPebbleData} without a
 * {@linkplain ExecutorService}, then {@linkplain #getBytes()} will return the
 * results from the Pebble as you expect.
 * 
 * If you create a {@linkplain DefaultEncryptedPebbleData} with an
 * {@linkplain ExecutorService} however, then {@linkplain #getBytes()} will
 * return
 * the previous result from the Pebble, and runs an async request
 * to the Pebble for subsequent requests.
 * 
 * You should utilise {@linkplain #destroy()} after you've finished with this
 * object.
 * 
 */
public class DefaultEncryptedPebbleData implements EncryptedPebbleData {

	private final CommandProcessor commandProcessor;
	private final Retriever retriever;

	public DefaultEncryptedPebbleData(CommandProcessor commandProcessor) {
		this(commandProcessor, null);
	}

	public DefaultEncryptedPebbleData(CommandProcessor commandProcessor, ExecutorService pebbleExecutor) {

		this.commandProcessor = commandProcessor;
		if (pebbleExecutor == null) {
			this.retriever = new SimpleRetriever();
		} else {
			// Submitted in the constructor, so the first fetch starts before getBytes is ever
			// called.
			final PreloadRetriever tmp = new PreloadRetriever();
			pebbleExecutor.submit(tmp);
			this.retriever = tmp;
		}
	}

	@Override
	public byte[] getBytes() throws PebbleApiException {
		return retriever.get();
	}

	@Override
	public void destroy() {
		retriever.destroy();
	}

	@Override
	public CommandProcessor getCommandProcessor() {
		return commandProcessor;
	}

	private GetServerDataCommand getEncryptedData() {
		final GetServerDataCommand command = commandProcessor.getCommandFactory().createGetServerDataCommand();
		// A false result from execute becomes a PebbleApiException.
		if (!commandProcessor.execute(command)) {
			throw new PebbleApiException("Could not get the encrypted server data bytes");
		}
		return command;
	}

	interface Retriever {

		public byte[] get();

		public void destroy();
	}

	/**
	 * execute fetches one result and then waits at the exchanger until a get call takes it. A get
	 * therefore receives data fetched before the call was made.
	 */
	class PreloadRetriever extends ContinuousRunnable implements Retriever {

		public PreloadRetriever() {
			super("PreloadEncryptedData");
		}

		@Override
		public byte[] get() {
			try {
				// An id of 0 means no data was loaded; wait for the next result.
				DataAndId word = exchanger.exchange(new DataAndId());
				// An id of 0 marks a failed fetch (not connected, or the command failed). Only one
				// extra exchange is made, so a second failure still returns null data.
				return (word.id == 0 ? exchanger.exchange(word) : word).data;
			} catch (InterruptedException e) {
				// An interrupt gives null rather than an exception, unlike SimpleRetriever, which
				// throws PebbleApiException.
				return null;
			}
		}

		@Override
		public void destroy() {
			shutdown(true);
		}

		@Override
		public void execute() {

			DataAndId word = new DataAndId();

			try {
				if (commandProcessor.isConnected()) {
					final GetServerDataCommand command = getEncryptedData();
					word.id = command.getId();
					word.data = command.getEncryptedData();
				}
			} catch (PebbleApiException ignore) {
			}

			try {
				// Blocks until a get call arrives, so at most one fetched result waits at a time.
				exchanger.exchange(word);
			} catch (Exception e) {

			}
		}

		private final Exchanger<DataAndId> exchanger = new Exchanger<DataAndId>();
	}

	class SimpleRetriever implements Retriever {

		@Override
		public byte[] get() {
			// Fetches synchronously on every call and throws PebbleApiException when the command
			// fails.
			return getEncryptedData().getEncryptedData();
		}

		@Override
		public void destroy() {
		}
	}

	class DataAndId {
		/**
		 * Stays 0 unless a fetch succeeds; get relies on 0 to spot a missing result.
		 */
		short id = 0;
		byte[] data;
	}
}
