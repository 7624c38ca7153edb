// Stand-in for a seller's own API, the outside host that the marketplace calls at
// Seller.apiEndpoint. Not a seller's real system: it serves the products of one JSON data file,
// keeps and prints the orders posted to /saveOrder, and adds each /updateProductRating to that
// product's rating sum and count.
// Usage: node stubs/seller-api.js <port> <products.json>
const http = require('http');
const fs = require('fs');

const [port, dataFile] = process.argv.slice(2);
const products = JSON.parse(fs.readFileSync(dataFile, 'utf8'));
const orders = [];

function send(res, status, body) {
	res.writeHead(status, { 'Content-Type': 'application/json' });
	res.end(JSON.stringify(body));
}

function readJson(req) {
	return new Promise((resolve, reject) => {
		let text = '';
		req.on('data', (chunk) => (text += chunk));
		req.on('end', () => {
			try {
				resolve(text ? JSON.parse(text) : {});
			} catch (e) {
				reject(e);
			}
		});
	});
}

http.createServer(async (req, res) => {
	const path = new URL(req.url, 'http://localhost').pathname;
	try {
		if (req.method === 'GET' && path === '/getProducts') {
			return send(res, 200, products);
		}
		if (req.method === 'GET' && path === '/orders') {
			return send(res, 200, orders);
		}
		if (req.method === 'POST' && path === '/saveOrder') {
			const order = await readJson(req);
			orders.push(order);
			console.log(`order ${order.orderId} invoice ${order.invoiceId} (${order.taxType}): ` +
				(order.invoice || []).map((item) => `${item.quantity} x ${item.id}`).join(', '));
			return send(res, 200, { status: 0, message: 'order saved' });
		}
		if (req.method === 'POST' && path === '/updateProductRating') {
			const rating = await readJson(req);
			const product = products.find((p) => p.productRefId === rating.productId);
			if (!product) {
				return send(res, 404, { status: 1, message: 'no such product' });
			}
			product.ratingSum = (product.ratingSum || 0) + Number(rating.rating);
			product.ratingCount = (product.ratingCount || 0) + Number(rating.increment);
			console.log(`rating of ${product.productRefId}: ${product.ratingSum} over ${product.ratingCount}`);
			return send(res, 200, { status: 0, ratingSum: product.ratingSum, ratingCount: product.ratingCount });
		}
		send(res, 404, { status: 1, message: 'not found' });
	} catch (e) {
		send(res, 400, { status: -1, message: e.message });
	}
}).listen(Number(port), '127.0.0.1', () => console.log(`seller API stand-in on port ${port}`));
