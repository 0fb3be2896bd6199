/*
 * Checks a ticket for a service, returning an Assertion or throwing TicketValidationException.
 */
package myservlet.cas.validate;

public interface TicketValidator {
	Assertion validate(final String ticket, final String service) throws TicketValidationException;
}
