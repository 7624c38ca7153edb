/*
 * Builds HTML emails for password resets and order confirmations and hands each finished body,
 * with a recipient and subject, to the inherited sendEmail. The order email reads the order's
 * invoices from InvoiceRepository and renders one table per invoice. Each table has tax columns
 * chosen by the invoice's tax type, a fixed shipping row and a running total. Both builders catch
 * every exception and only log it. So a failure yields false from the reset method and nothing at
 * all from the asynchronous order method.
 */
package com.marketplace.api.serviceClasses;

import com.marketplace.api.entitys.Invoice;
import com.marketplace.api.entitys.OrderDetails;
import com.marketplace.api.entitys.OrderProducts;
import com.marketplace.api.entitys.User;
import com.marketplace.api.repository.InvoiceRepository;

import java.text.DecimalFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

@Service
public class EmailActions extends EmailProps {

	@Autowired
	InvoiceRepository invoiceRepository;

	Logger logger= LoggerFactory.getLogger(EmailActions.class);
    public boolean sendResetPasswordEmailMessage(User u, String verificationCode) {
		boolean flag=false;
		try {
			String subject = "Reset password";

			StringBuilder builder = new StringBuilder();
			// The first name is HTML-escaped so markup in it shows as text instead of changing the
			// email.
			builder.append("<p>Dear "+ escapeHtml(u.getFirstName()) + ", </p>");
			builder.append("<p> please click the link below to reset your account password </p>");

			// The reset link carries the verification code as its query parameter, appended as
			// given.
			String verifyUrl = "https://market.example/page/Reset_password?verifivationId=" + verificationCode;

			builder.append("<h3> <a href=\"" + verifyUrl + "\">Reset Password</a></h3>");
			builder.append("<p> Thank you<br>Acme Market sellers</p>");

			String toEmail = u.getEmail();
			String mailBody = builder.toString();

		 // flag stays false if anything above throws, so the caller learns of both send failures
		 // and build failures.
		 flag = sendEmail(toEmail, subject, mailBody);
		}
		catch (Exception e){
	         logger.error("(when reset the password) ERROR HAPPEN..................");
             e.printStackTrace();
		}
		return flag;
	}

	@Async
	public void sendOrderSuccessEmail(String toEmail, OrderDetails order) {
		try {
			String subject = "Order Confirmation";

			StringBuilder builder = new StringBuilder();
			builder.append("<html>\r\n"
					+ "<head>\r\n"
					+ "	<style>\r\n"
					+ "		.center{\r\n"
					+ "			text-align: center;\r\n"
					+ "		}\r\n"
					+ "		.end{\r\n"
					+ "			text-align:right;\r\n"
					+ "		}\r\n"
					+ "		.text-danger{\r\n"
					+ "			color:red;\r\n"
					+ "		}\r\n"
					+ "		.my-3{\r\n"
					+ "			margin:3px 0px;\r\n"
					+ "		}\r\n"
					+ "		.mt-5{\r\n"
					+ "			margin-top:50px;\r\n"
					+ "		}\r\n"
					+ "		.container{\r\n"
					+ "			margin:0% 5%;\r\n"
					+ "		}\r\n"
					+ "		#products {\r\n"
					+ "		  font-family: Arial, Helvetica, sans-serif;\r\n"
					+ "		  border-collapse: collapse;\r\n"
					+ "		  width: 100%;\r\n"
					+ "		}\r\n"
					+ "\r\n"
					+ "		#products td, #products th {\r\n"
					+ "		  border: 1px solid #ddd;\r\n"
					+ "		  padding: 8px;\r\n"
					+ "		}\r\n"
					+ "\r\n"
					+ "		#products tr:nth-child(even){background-color: #f2f2f2;}\r\n"
					+ "\r\n"
					+ "		#products tr:hover {background-color: #ddd;}\r\n"
					+ "\r\n"
					+ "		#products th {\r\n"
					+ "		  padding-top: 12px;\r\n"
					+ "		  padding-bottom: 12px;\r\n"
					+ "		  text-align: left;\r\n"
					+ "		  background-color: #04AA6D;\r\n"
					+ "		  color: white;\r\n"
					+ "		}\r\n"
					+ "		@media only screen and (max-width: 600px) {\r\n"
					+ "			.container {\r\n"
					+ "				margin: 0 1px;\r\n"
					+ "			}\r\n"
					+ "		}"
					+ "	</style>\r\n"
					+ "</head>\r\n"
					+ "<body>\r\n"
					+ "	<div class=\"center\" style=\"margin-bottom: 50px;\">\r\n"
					+ "		<img style=\"width:90px; margin-bottom: 20px;\" src=\"https://market.example/static/img/sellerlogo.png\" alt=\"ACME MARKET\" />\r\n"
					+ "		<h2 class=\"my-3\"><b>Thank you for shopping with us!</b></h2>\r\n"
					+ "	</div>\r\n"
					+ "	<div class=\"container\">\r\n"
					+ "	\r\n"
					+ "		<p>Order ID : <b> "+escapeHtml(order.getOrderId())+" </b> "+"    "
					+ "<p>Name : "+escapeHtml(order.getFname())+" "+escapeHtml(order.getLname())+" </p>"
					+ "		<p>Shipping address : "+escapeHtml(order.getShippingAddressPrimary())+"</p>"
					+ "     <p>Payment Mode :"+escapeHtml(order.getPaymentType())+"</p>"
					+ "     <p>Payment Status :"+escapeHtml(order.getPaymentStatus())+"</p>");

					// An empty list renders no tables, leaving only the header block and the
					// closing thank-you.
					List<Invoice> invoiceList = invoiceRepository.findByInvoiceOrderId(order);
					// col is the colspan of the total label, covering every column but the last: 7
					// header cells with CGST and SGST give 6, and 6 cells with IGST give 5.
					int col=0;
					
					for (Invoice invoice : invoiceList) {

						builder.append("<p class=\"my-3\" >Tax Type : " + escapeHtml(invoice.getTaxType()) + "</p><br/>"
								+ "<table id=\"products\">\r\n"
								+ "		  <tr>\r\n"
								+ "			<th>Description</th>\r\n"
								+ "			<th style=\"min-width:30px\">Unit Price</th>\r\n"
								+ "			<th style=\"min-width:20px\">Qty</th>\r\n");
						// Only the exact text "CGST,SGST" selects the split columns; any other tax
						// type gets one IGST column. A null tax type throws here, and no mail is
						// sent.
						if(invoice.getTaxType().equals("CGST,SGST")) {
							builder.append("<th style=\"min-width:20px\">CGST</th>\r\n"
									+ "<th style=\"min-width:20px\">SGST</th>\r\n");
							col=6;
						}
						else {
							builder.append("<th style=\"min-width:20px\">IGST</th>\r\n");
							col=5;
						}
						builder.append("<th style=\"min-width:30px\">Tax Amount</th>\r\n"
								+ "			<th style=\"min-width:30px\">Total Amount</th>"
								+ "		  </tr>\r\n");
								
						// this invoice's own total: its items and its shipping row
						float invoiceTotal = 49;
						for (OrderProducts product : invoice.getItems()) {
		
							builder.append("<tr>\r\n"
								+"	<td>"+escapeHtml(product.getProduct_name())+" </td>\r\n"
								+"	<td class=\"center\">"+(product.getSole_price() - product.getTaxAmt())+"</td>\r\n"
								+"	<td class=\"center\">"+product.getQuantity()+"</td>\r\n");
							if(invoice.getTaxType().equals("CGST,SGST")){
								// The rate is split evenly between CGST and SGST, so a rate of 5
								// shows 2.5% twice. A non-numeric rate throws here and no mail is sent.
								String halfRate = new DecimalFormat("0.#").format(Integer.parseInt(product.getTaxRate())/2f);
								builder.append("<td style=\"min-width:20px\">"+halfRate+"%</td>\r\n"
								+"<td style=\"min-width:20px\">"+halfRate+"%</td>\r\n");
							}
							else {
								// Here the rate is escaped and printed as stored, without parsing.
								builder.append("<td style=\"min-width:20px\">"+escapeHtml(product.getTaxRate())+"%</td>\r\n");
							}
							// The tax column is the per-unit tax times quantity, and the total
							// column is the tax-inclusive sole price times quantity.
							builder.append(" <td class=\"center\">"+(product.getTaxAmt()*product.getQuantity())+"</td>\r\n"
								+" <td class=\"center\">"+(product.getSole_price()*product.getQuantity())+"</td>\r\n"
								+"</tr>\r\n");
							invoiceTotal += product.getSole_price()*product.getQuantity();
						
						}
		
						// The shipping row uses fixed figures: 41.53 plus 7.47 tax (18%) makes 49.00.
						// The split 9% + 9% equals the single 18%.
						builder.append("<tr>\r\n"
						+"	<td>Shipping Charge </td>\r\n"
						+"	<td class=\"center\">41.53</td>\r\n"
						+"	<td class=\"center\"></td>\r\n");
						if(invoice.getTaxType().equals("CGST,SGST")){
							builder.append("<td style=\"min-width:20px\">9%</td>\r\n"
							+"<td style=\"min-width:20px\">9%</td>\r\n");
						}
						else{
							builder.append("<td style=\"min-width:20px\">18%</td>\r\n");
						}
						builder.append(" <td class=\"center\">7.47</td>\r\n"
						+" <td class=\"center\">49.00</td>\r\n"
						+"</tr>\r\n");
						builder.append("<tr>\r\n"
								+ "			<td colspan=\""+col+"\" class=\"text-danger end\"><b>Total invoice price : </b></td>\r\n"
								+ "			<td class=\"center\">"+invoiceTotal+"</td>\r\n"
								+ "		  </tr>\r\n"
								+ "		  \r\n"
								+ "		</table>\r\n");
					}
				
					builder.append("\r\n"
					+ "		<div class=\"mt-5\">\r\n"
					+ "			<p>Thank You!</p>\r\n"
					+ "		</div>\r\n"
					+ "	</div>\r\n"
					+ "	\r\n"
					+ "</body>\r\n"
					+ "</html>");
			
			String mailBody = builder.toString();

			// The boolean from sendEmail is ignored because this method returns nothing.
			sendEmail(toEmail, subject, mailBody);
		}
		catch (Exception e){
	         logger.error("Error occur when sending email(order) : " + e.getMessage());
             e.printStackTrace();
		}
		
	}

	/**
	 * Passes straight through to the inherited sendInvoiceEmail with the same arguments.
	 */
	public void SendMailAtachment(String email, String sub, String mailBody, int invoiceId) {
		sendInvoiceEmail(email, sub, mailBody, invoiceId);
	}

	/**
	 * String.valueOf turns null into the literal text "null" before escaping, so missing order
	 * fields appear as that word.
	 */
	private static String escapeHtml(Object value) {
		return HtmlUtils.htmlEscape(String.valueOf(value));
	}

}
