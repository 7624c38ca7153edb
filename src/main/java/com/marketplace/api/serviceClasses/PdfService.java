/*
 * Builds PDF documents in memory with the com.lowagie iText API and returns them as byte streams.
 * createPdf writes a fixed sample page, while createTaxInvoicePdf renders an Invoice. That invoice
 * page has a title, a 12-column table with order, bill-to and ship-to cells side by side, and a
 * 10-column product table. The product table has per-line tax, split by tax type, and a total row.
 * Each call binds a fresh Document to its own ByteArrayOutputStream, so calls share no state
 * besides the logger. Failures inside the try blocks come back as null rather than an exception.
 */
package com.marketplace.api.serviceClasses;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.marketplace.api.entitys.Invoice;
import com.marketplace.api.entitys.OrderDetails;
import com.marketplace.api.entitys.OrderProducts;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PdfService {
	Logger logger = LoggerFactory.getLogger(PdfService.class);
	
	/**
	 * Takes no input and always writes the same title and paragraph, so its output does not depend
	 * on any data.
	 */
	public ByteArrayInputStream createPdf() {
		logger.info("pdf created...");
		try {
			String title = "Tax Invoice";
			String para = "this para";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Document document = new Document();
			// The writer must be attached before open(), or the content added later is not written
			// to the stream.
			PdfWriter.getInstance(document, out);
			document.open();
			Font titleFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 25);
			
			Font paraFont = FontFactory.getFont(FontFactory.HELVETICA, 20);
			
			Paragraph titlePara = new Paragraph(title, titleFont);
			titlePara.setAlignment(Element.ALIGN_CENTER);
			document.add(titlePara);
			
			Paragraph para2 = new Paragraph(para, paraFont);
			para2.add("rest");
			titlePara.setAlignment(Element.ALIGN_LEFT);
			document.add(para2);
			// close() finishes writing the PDF into out, so the bytes are read only after it.
			document.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			System.out.println("ERROR PDF : " + e.getLocalizedMessage());
			e.printStackTrace();
			// Any failure is printed and returned as null, so callers must check for null before
			// reading the stream.
			return null;
		}
	}
	
	/**
	 * The order is read before the try, so a null invoice fails here and the exception reaches the
	 * caller instead of becoming a null return.
	 */
	public ByteArrayInputStream createTaxInvoicePdf(Invoice invoice) throws Exception {
		OrderDetails orderDetails = invoice.getInvoiceOrderId();
		System.out.println("My first table");
		Document document = new Document(PageSize.A4);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PdfWriter.getInstance(document, out);
			
			document.open();
			Font boldFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD,12);
			Font orderIdFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD,10);
			Font normalFont =  FontFactory.getFont(FontFactory.HELVETICA,9);
			Font normalFont2 =  FontFactory.getFont(FontFactory.HELVETICA,11);
			Font titleFont = FontFactory.getFont(FontFactory.COURIER_BOLD, 25);
			
			Paragraph title = new Paragraph("Tax Invoice\n\n", titleFont);
			title.setAlignment(Element.ALIGN_CENTER);
			document.add(title);
			// Twelve columns hold the three detail cells, each spanning 4, in a single row.
			PdfPTable table2 = new PdfPTable(12);
			
			
			//order details starts
			Paragraph orderDetailParagraph = new Paragraph();
			Paragraph orderID = new Paragraph("\n\nOrder ID\n" + orderDetails.getOrderId() + "\n",orderIdFont);
			
			Paragraph orderDt = new Paragraph("Order Date : ", boldFont);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			// The pattern gives day/month/year with two-digit day and month, and the same string
			// serves as the invoice date below.
			String date = simpleDateFormat.format(orderDetails.getOrderDate());
			Paragraph datepara = new Paragraph( date , normalFont);
			orderDt.add(datepara);
			
			Paragraph orderIn = new Paragraph("Invoice Date :", boldFont);
			Paragraph indate = new Paragraph(date + "\n\n\n", normalFont);
			orderIn.add(indate);
			
			orderDetailParagraph.add(orderID);
			orderDetailParagraph.add(orderDt);
			orderDetailParagraph.add(orderIn);
			
			PdfPCell orderDetailsCell = new PdfPCell(orderDetailParagraph);
			// With 4 of the 12 columns, the order, bill and ship cells each take a third of the
			// row width.
			orderDetailsCell.setColspan(4);
			//removing top, right and left borders
			orderDetailsCell.disableBorderSide(Rectangle.TOP);
			orderDetailsCell.disableBorderSide(Rectangle.RIGHT);
			orderDetailsCell.disableBorderSide(Rectangle.LEFT);
		
			
			//order details ends here !

			
			table2.addCell(orderDetailsCell);
			
			//bill details starts here
			
			Paragraph billDetailParagraph = new Paragraph();
			
			Paragraph billtitle = new Paragraph("\n\nBill To", boldFont);
			// String concatenation turns a null first or last name into the text "null".
			Paragraph name = new Paragraph(orderDetails.getFname()+" "+orderDetails.getLname(), boldFont);
			Paragraph address = new Paragraph(orderDetails.getShippingAddressPrimary(), normalFont2);
			
			Paragraph address2 = new Paragraph(orderDetails.getCity()+", "+orderDetails.getPostalCode()+" "+orderDetails.getState()+"\n", normalFont2);
			Paragraph phone = new Paragraph("Phone : XXXXXXXXXX", normalFont2);
			
			
			billDetailParagraph.add(billtitle);
			billDetailParagraph.add(name);
			billDetailParagraph.add(address);
			billDetailParagraph.add(address2);
			billDetailParagraph.add(phone);
			
			PdfPCell BillToDetailsCell = new PdfPCell(billDetailParagraph);
			BillToDetailsCell.setColspan(4);
			//removing top, right and left borders
			BillToDetailsCell.disableBorderSide(Rectangle.TOP);
			BillToDetailsCell.disableBorderSide(Rectangle.RIGHT);
			BillToDetailsCell.disableBorderSide(Rectangle.LEFT);
		
			
			//bill details ends here !

			
			table2.addCell(BillToDetailsCell);
			
			//ship To details start
			
			Paragraph shipDetailParagraph = new Paragraph();
			
			Paragraph title1 = new Paragraph("\n\nShip To", boldFont);
			Paragraph name1 = new Paragraph(orderDetails.getFname()+" "+orderDetails.getLname(), boldFont);
			Paragraph address1 = new Paragraph(orderDetails.getShippingAddressPrimary(), normalFont2);
			
			Paragraph address12 = new Paragraph(orderDetails.getCity()+", "+orderDetails.getPostalCode()+" "+orderDetails.getState()+"\n", normalFont2);
			Paragraph phone1 = new Paragraph("Phone : XXXXXXXXXX", normalFont2);
			
			shipDetailParagraph.add(title1);
			shipDetailParagraph.add(name1);
			shipDetailParagraph.add(address1);
			shipDetailParagraph.add(address12);
			shipDetailParagraph.add(phone1);
			
			PdfPCell ShipTODetailsCell = new PdfPCell(shipDetailParagraph);
			ShipTODetailsCell.setColspan(4);
			//removing right, left, top and bottom borders
			ShipTODetailsCell.disableBorderSide(Rectangle.NO_BORDER);
			ShipTODetailsCell.disableBorderSide(Rectangle.RIGHT);
			ShipTODetailsCell.disableBorderSide(Rectangle.LEFT);
			ShipTODetailsCell.disableBorderSide(Rectangle.TOP | Rectangle.BOTTOM);

			
			//ship To details ends
			table2.addCell(ShipTODetailsCell);	
			
			// The detail table must be added before the product table so it appears above it on
			// the page.
			document.add(table2);
			//For products starts
			PdfPTable table = new PdfPTable(10);
			
			// The product table's 10 columns are filled by Description spanning 4 plus the six
			// single-cell headers, and each product row repeats that 4+6 layout.
			PdfPCell desc = new PdfPCell(new Paragraph("Description"));
			desc.setColspan(4);
			table.addCell(desc);
			
			table.addCell("Unit Price");
			table.addCell("Qty");
			table.addCell("Tax Rate");
			table.addCell("Tax Type");
			table.addCell("Tax Amt");
			table.addCell("Total Amt");
			
			
			int tot = 0;
			for(OrderProducts product : invoice.getItems()) {
			
				PdfPCell cell = new PdfPCell(new Paragraph(product.getProduct_name()));
				cell.setColspan(4);
				table.addCell(cell);
				
				// The shown unit price is the sole price less the tax amount, so the sole price
				// includes tax.
				table.addCell(product.getSole_price() - product.getTaxAmt() +"");
				table.addCell(product.getQuantity()+ "");
				
				// Only the exact string "CGST,SGST" selects the split branch; any other value
				// falls to IGST, and a null tax type throws and the method returns null.
				if(invoice.getTaxType().equals("CGST,SGST")) {
				
					// Rate and line tax are split evenly between CGST and SGST, e.g. "18" gives 9%
					// each and "5" 2.5% each.
					String taxrate = new DecimalFormat("0.#").format(Integer.parseInt(product.getTaxRate()) / 2f);	
					// Half of the line tax goes to each of CGST and SGST, e.g. a tax amount of 9
					// and quantity 2 give 18, printed as 9 per row.
					float totTax = (product.getTaxAmt() * product.getQuantity())/2;
				
					// The two rates are stacked on separate lines so they line up with the CGST
					// and SGST labels in the next cell.
					table.addCell(taxrate+"%\n"+taxrate+"%");
					table.addCell("CGST\nSGST");
					table.addCell(totTax +"\n"+totTax + "\n\n");
				}
				else {
					table.addCell(product.getTaxRate());
					table.addCell("IGST");
					// The whole line tax, tax amount times quantity, is shown as a single IGST
					// figure.
					table.addCell(product.getTaxAmt() * product.getQuantity()+"");
				}
				table.addCell(product.getSole_price() + "");
				
				
				// The total sums sole price times quantity over every item, e.g. a sole price of
				// 118 with quantity 2 adds 236.
				tot += (product.getSole_price() * product.getQuantity());
			}
			PdfPCell cell2 = new PdfPCell(new Paragraph("Total Invoice Price : "));
			// Spanning 9 columns leaves the tenth, Total Amt, for the sum.
			cell2.setColspan(9);
			table.addCell(cell2);
			table.addCell(tot +"");
			
			//for products ends
			
			document.add(table);
			// Closing completes the PDF in the buffer before its bytes are copied out.
			document.close();
			
			return new ByteArrayInputStream(out.toByteArray());
		}
		catch(Exception de){
			// Only the message goes to standard error, and the caller gets null in place of a
			// stream.
			System.err.println(de.getMessage());
			return null;
		}
		
	}
}
