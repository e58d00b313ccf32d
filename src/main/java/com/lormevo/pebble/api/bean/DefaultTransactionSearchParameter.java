package com.lormevo.pebble.api.bean;

/**
 * The default implementation of {@link TransactionSearchParameter}.
 */
public class DefaultTransactionSearchParameter implements TransactionSearchParameter {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String description;
	private final Class type;

	/**
	 * @param name
	 *            key of the parameter in a search
	 * @param description
	 *            text to show for the parameter
	 * @param type
	 *            type of the parameter's value
	 */
	public DefaultTransactionSearchParameter(String name, String description, Class type) {
		this.name = name;
		this.description = description;
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Class getType() {
		return type;
	}

}
