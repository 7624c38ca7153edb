/*
 * Abstract base that gives its subclasses two mail senders over the injected JavaMailSender. Both
 * build the MimeMessage through htmlMessage, which adds a PDF attachment only when bytes are
 * passed. sendInvoiceEmail first loads the invoice and renders its PDF with PdfService. Neither
 * method throws: every failure is logged and reported as false, so callers must check the result.
 */
package com.marketplace.api.serviceClasses;

import com.marketplace.api.entitys.Invoice;
import com.marketplace.api.repository.InvoiceRepository;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;

/**
 * Sends the HTML mails that EmailActions builds, through the configured SMTP server.
 */
public abstract class EmailProps {

	private final Logger log = LoggerFactory.getLogger(EmailProps.class);

	@Autowired
	private JavaMailSender javaMailSender;

	@Autowired
	private PdfService pdfService;

	@Autowired
	private InvoiceRepository invoices;

	/**
	 * An HTML mail from the configured sender, with the PDF attached when there is one.
	 */
	private MimeMessage htmlMessage(String to, String subject, String htmlBody, String pdfName, byte[] pdf)
			throws MessagingException {
		MimeMessage message = javaMailSender.createMimeMessage();
		// setFrom with no argument takes the sender address from the mail session's properties.
		message.setFrom();
		// Multipart mode is only needed for an attachment, so a plain HTML mail stays single-part.
		MimeMessageHelper helper = new MimeMessageHelper(message, pdf != null, "UTF-8");
		helper.setTo(to);
		helper.setSubject(subject);
		helper.setText(htmlBody, true);
		if (pdf != null) {
			helper.addAttachment(pdfName, new ByteArrayResource(pdf), "application/pdf");
		}
		return message;
	}

	/**
	 * Returns whether the mail was handed to the SMTP server.
	 */
	public boolean sendEmail(String to, String subject, String htmlBody) {
		try {
			javaMailSender.send(htmlMessage(to, subject, htmlBody, null, null));
			return true;
		} catch (Exception e) {
			log.error("mail not sent to " + to + " : " + e.getMessage());
			return false;
		}
	}

	/**
	 * Sends the body with the invoice's tax-invoice PDF attached.
	 */
	public boolean sendInvoiceEmail(String to, String subject, String body, int invoiceId) {
		try {
			// get() throws NoSuchElementException for an unknown id; the catch below turns it into
			// false.
			Invoice invoice = invoices.findById(invoiceId).get();
			// The whole PDF stream is read into memory before the message is built.
			byte[] pdf = pdfService.createTaxInvoicePdf(invoice).readAllBytes();
			javaMailSender.send(htmlMessage(to, subject, body, "invoice-" + invoiceId + ".pdf", pdf));
			return true;
		} catch (Exception e) {
			log.error("invoice mail not sent to " + to + " : " + e.getMessage());
			return false;
		}
	}
}
