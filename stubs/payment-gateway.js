// Stand-in for the payment gateway (billing), at MarketplaceAdmin.phonpe_url. Not the real
// gateway and it takes no money: it checks X-VERIFY against the salt key and index, keeps each
// pay request and answers PAYMENT_INITIATED with a redirect URL; the status of a transaction is
// PAYMENT_PENDING (not paid) until a test or a tester marks it paid with POST /test/markPaid/<txid>.
// Usage: SALT_KEY=<key> SALT_INDEX=<index> node stubs/payment-gateway.js <port>
const http = require('http');
const crypto = require('crypto');

const port = Number(process.argv[2]);
const saltKey = process.env.SALT_KEY;
const saltIndex = process.env.SALT_INDEX;
const transactions = new Map();

function send(res, status, body) {
	res.writeHead(status, { 'Content-Type': 'application/json' });
	res.end(JSON.stringify(body));
}

function verified(req, signed) {
	const expected = crypto.createHash('sha256').update(signed + saltKey).digest('hex') + '###' + saltIndex;
	return req.headers['x-verify'] === expected;
}

http.createServer((req, res) => {
	let text = '';
	req.on('data', (chunk) => (text += chunk));
	req.on('end', () => {
		const path = new URL(req.url, 'http://localhost').pathname;
		const status = path.match(/^\/pg\/v1\/status\/([^/]+)\/([^/]+)$/);
		const markPaid = path.match(/^\/test\/markPaid\/([^/]+)$/);
		try {
			if (req.method === 'POST' && path === '/pg/v1/pay') {
				const base64 = JSON.parse(text).request;
				if (!verified(req, base64 + '/pg/v1/pay')) {
					return send(res, 401, { success: false, code: 'AUTHORIZATION_FAILED', message: 'X-VERIFY does not match' });
				}
				const pay = JSON.parse(Buffer.from(base64, 'base64').toString('utf8'));
				transactions.set(pay.merchantTransactionId, { ...pay, code: 'PAYMENT_PENDING' });
				console.log(`pay ${pay.merchantTransactionId}: ${pay.amount} paise`);
				return send(res, 200, {
					success: true, code: 'PAYMENT_INITIATED', message: 'Payment initiated',
					data: {
						merchantId: pay.merchantId, merchantTransactionId: pay.merchantTransactionId,
						instrumentResponse: { type: 'PAY_PAGE', redirectInfo: { url: `http://localhost:${port}/pay/${pay.merchantTransactionId}`, method: 'GET' } },
					},
				});
			}
			if (req.method === 'GET' && status) {
				const [, merchantId, txid] = status;
				if (!verified(req, `/pg/v1/status/${merchantId}/${txid}`)) {
					return send(res, 401, { success: false, code: 'AUTHORIZATION_FAILED', message: 'X-VERIFY does not match' });
				}
				const tx = transactions.get(txid);
				if (!tx || tx.merchantId !== merchantId) {
					return send(res, 404, { success: false, code: 'TRANSACTION_NOT_FOUND', message: 'no such transaction' });
				}
				return send(res, 200, { success: tx.code === 'PAYMENT_SUCCESS', code: tx.code, data: { merchantTransactionId: txid, amount: tx.amount } });
			}
			if (req.method === 'POST' && markPaid && transactions.has(markPaid[1])) {
				transactions.get(markPaid[1]).code = 'PAYMENT_SUCCESS';
				return send(res, 200, { success: true, code: 'PAYMENT_SUCCESS' });
			}
			send(res, 404, { success: false, code: 'NOT_FOUND' });
		} catch (e) {
			send(res, 400, { success: false, code: 'BAD_REQUEST', message: e.message });
		}
	});
}).listen(port, '127.0.0.1', () => console.log(`payment gateway stand-in on port ${port}`));
